/* Stand-in for the manager of a bound service, written for this app's callers (IdleTimeoutTask):
   connect(intent) binds; on the worker thread it tells whether the service is connected and
   unbinds. host gives the worker thread and the log. */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceManager implements ServiceConnection {
    public final TaskContext host;
    private final Context context;
    private volatile IBinder service;
    private volatile boolean bound;

    public ServiceManager(Context context, TaskContext host) {
        this.context = context;
        this.host = host;
    }

    public boolean connect(Intent intent) {
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void checkOnWorkerThread() {
        if (!host.isWorkerThread()) {
            throw new IllegalStateException("Call expected on the worker thread");
        }
    }

    public boolean isConnected() {
        checkOnWorkerThread();
        return service != null;
    }

    public void disconnect() {
        checkOnWorkerThread();
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }
}
