/*
 * Dispatches received broadcasts to the listener registered under the Intent's "action" string
 * extra; an action with no entry in the map is ignored.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class ClientReceiver extends BroadcastReceiver {
    public Map<String, ActionListener> actionListeners;

    public ClientReceiver(final Map<String, ActionListener> actionListeners) {
        this.actionListeners = actionListeners;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RalterelClientReceiver", "onReceive: ");
        final String action = intent.getStringExtra("action");
        if (actionListeners.containsKey(action)) {
            actionListeners.get(action).onAction(intent);
        }
    }


}
