/* Stand-in for a task run on a service's worker thread, written for this app's callers
   (IdleTimeoutTask): a Runnable bound to its TaskContext. */
package app.service;

public abstract class ManagedTask implements Runnable {
    public final TaskContext context;

    public ManagedTask(TaskContext context) {
        this.context = context;
    }
}
