/* Stand-in for a task run on a service's worker thread, written for this app's callers
   (IdleTimeoutTask): schedule(delay) posts it to the context's Handler, cancel() removes it. */
package app.service;

public abstract class ManagedTask implements Runnable {
    public final TaskContext context;

    public ManagedTask(TaskContext context) {
        this.context = context;
    }

    public void schedule(long delayMillis) {
        cancel();
        context.handler.postDelayed(this, delayMillis);
    }

    public void cancel() {
        context.handler.removeCallbacks(this);
    }
}
