/* Stand-in for the context a service's tasks run in, written for this app's callers
   (IdleTimeoutTask): the worker thread's Handler and log channels (verbose, warning) to
   android.util.Log. */
package app.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TaskContext {
    public final Handler handler;
    private final Logger logger;

    public TaskContext(Handler handler, String tag) {
        this.handler = handler;
        this.logger = new Logger(tag);
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isWorkerThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    public interface Channel {
        void log(String message);
    }

    public static final class Logger {
        public final Channel verbose;
        public final Channel warning;

        Logger(String tag) {
            verbose = message -> Log.v(tag, message);
            warning = message -> Log.w(tag, message);
        }
    }
}
