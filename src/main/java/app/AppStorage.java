/*
 * Static helpers shared by the rest of the code: process-wide credential fields that getMetaData
 * reads, reads and writes of small text files under the app's files directory or at a given path,
 * a permission check, and a synchronous query of the advertising id service over a raw binder. On
 * I/O failure the file helpers return null or return silently, so callers must treat null as
 * nothing stored. getAdvertisingInfo blocks until the service connects, so it refuses to run on
 * the main thread.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import app.network.Logger;
import app.startup.BinderConnection;
import app.startup.SdkConfig;

import com.google.android.gms.common.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AppStorage {
    public static String tokenId;
    public static String apiKey;

    public static int websiteId;

    /**
     * get advertising id and limit-ad-tracking flag by binding directly to the
     * Google Play services advertising id service
     */
    public static SdkConfig getAdvertisingInfo(Context context) throws Exception {
        // The take() on the binder queue below blocks until the service connects, so a call on the
        // main looper would freeze the UI; this check turns that into an immediate exception.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");

        PackageManager pm = context.getPackageManager();
        // Throws PackageManager.NameNotFoundException when the Play Store package is absent, which
        // aborts the method before any binding.
        pm.getPackageInfo("com.android.vending", 0);

        BinderConnection binderConnection = new BinderConnection();

        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // A false result means no service could be bound and is reported as IOException; once the
        // bind succeeds, the finally block unbinds on every path, including exceptions thrown from
        // transact.
        if (context.bindService(intent, binderConnection, Context.BIND_AUTO_CREATE))
            try {
                // The connection is marked as used before blocking on its queue; a connection that
                // is already marked raises IllegalStateException instead.
                if (binderConnection.connected)
                    throw new IllegalStateException();

                binderConnection.connected = true;

                IBinder binder = binderConnection.binderQueue.take();
                String id;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // readException rethrows any exception the remote side wrote into the reply
                    // before the id string is read from it.
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    id = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                data = Parcel.obtain();
                reply = Parcel.obtain();
                boolean isLimited;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // The second transaction sends one int argument and reads back an int, and any
                    // non-zero value means tracking is limited.
                    data.writeInt(1);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    isLimited = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return new SdkConfig(id, isLimited);
            } finally {
                context.unbindService(binderConnection);
            }
        else {
            throw new IOException("Google Play connection failed");
        }
    }

    /**
     * get a file inside the app's files directory, optionally creating it
     */
    public static File getFile(Context context, String path, boolean create) {
        // The path is appended as one encoded segment to the files-directory URI and decoded again
        // by getPath; for example, files dir /data/x/files with path "firebase_token.txt" gives
        // /data/x/files/firebase_token.txt.
        Uri fileUri = Uri.fromFile(context.getFilesDir());
        Uri.Builder builder = fileUri.buildUpon();
        Uri uri = builder.appendPath(path).build();
        File file = new File(uri.getPath());
        try {
            // With create false a missing file is still returned as a File object, so opening it
            // throws FileNotFoundException; readFile turns that into null.
            if (!file.exists() && create) {
                // The result of mkdirs is ignored; if the directory cannot be made, createNewFile
                // throws and the method returns null.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException ignored) {
            return null;
        }
        return file;
    }

    /**
     * get a file at the given path, optionally creating it
     */
    public static File getFileAtPath(String path, boolean create) {
        // Same contract as getFile, but the path is used as given rather than under the files
        // directory.
        File file = new File(path);
        try {
            if (!file.exists() && create) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException ignored) {
            return null;
        }
        return file;
    }

    /**
     * get app meta data
     */
    public static HashMap<String, String> getMetaData() {
        // Values are whatever the static fields hold at call time: unset strings go in as null,
        // and an unset websiteId goes in as "0".
        HashMap<String, String> metaData = new HashMap<>();
        metaData.put("token_id", AppStorage.tokenId);
        metaData.put("api_key", AppStorage.apiKey);
        metaData.put("website_id", String.valueOf(AppStorage.websiteId));
        Logger.debug("MetaData", metaData.toString());
        return metaData;
    }

    /**
     * save string to file
     */
    public static void writeFile(Context context, String path, String data) {
        // The stream is opened without append, so each write replaces the whole file; the bytes
        // use the platform default charset, which matches the String constructor in readFile.
        try (FileOutputStream outputStream = new FileOutputStream(getFile(context, path, true))) {
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (FileNotFoundException ignored) {
            File file = getFile(context, path, true);
            try {
                if (file.getParentFile().mkdirs() && file.createNewFile()) {
                    writeFile(context, path, data);
                }
            } catch (IOException ignored1) {
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * save string to file
     */
    public static void writeFileAtPath(String path, String data) {
        // Same replace-whole-file behaviour as writeFile, for a path used as given.
        try (FileOutputStream outputStream = new FileOutputStream(getFileAtPath(path, true))) {
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (FileNotFoundException ignored) {
            File file = getFileAtPath(path, true);
            try {
                if (file.getParentFile().mkdirs() && file.createNewFile()) {
                    writeFileAtPath(path, data);
                }
            } catch (IOException ignored1) {
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * check if the app holds the given permission or not
     */
    public static boolean hasPermission(Context context, String permission) {
        // A null context or permission throws NullPointerException before the lookup.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(permission);
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * read file content
     */
    public static String readFile(Context context, String path) {
        try {
            FileInputStream inputStream = new FileInputStream(getFile(context, path, false));
            // available() is taken as the file size and one read fills the buffer; any
            // IOException, including a missing file, makes the method return null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException ignored) {
            return null;
        }
    }
}
