package app.network;

import android.content.Context;
import android.util.Log;

import app.AppStorage;

public class CookieManager {
    public Context context;
    public CookieManager(Context context) {
        this.context = context;
    }

    public String getCookie() {
        String rawCookie =  AppStorage.readFile(context, "ralterelCookie.txt");
        Logger.debug("CookieManager", "cookies: " + (rawCookie == null ? "none" : "present"));
        return rawCookie;
    }

    public void saveCookie(String cookie) {
        if (context ==null) {
            return;
        }
        // Only cookies containing ralterel_token are stored; any other value leaves the saved file
        // unchanged.
        if(cookie == null || !cookie.contains("ralterel_token")) {
            return;
        }
        // keep the token up to and including its terminating ';', added when the token ends the value
        cookie = cookie + ";";
        int index = cookie.indexOf("ralterel_token=");
        int len = 0;
        while (cookie.charAt(index + len) != ';') len+=1;
        // Example: "a=1; ralterel_token=xyz; path=/" is saved as "ralterel_token=xyz;".
        cookie = cookie.substring(index, index+len +1);
        Log.d("CookieManager", "token cookie saved");
        AppStorage.writeFile(context, "ralterelCookie.txt", cookie);
    }
}
