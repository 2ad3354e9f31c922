/*
 * Passes a service's binder to a waiting thread through a one-slot blocking queue.
 * onServiceConnected puts the binder in, and a consumer takes it out.
 */
package app.startup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {
    public boolean connected = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(
            1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // Blocks while an earlier binder has not been taken. If the thread is interrupted, the
            // binder is dropped.
            binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
