/* Stand-in for the tasks' task source, written for this app's callers (PairedCallback.onComplete):
   a(exception) fails and b(result) succeeds its task, once. */
package y3;

import tasks.TaskResult;

public final class h_2 {
    public final TaskResult task = new TaskResult();

    public void a(Exception exception) {
        complete(null, exception);
    }

    public void b(Object result) {
        complete(result, null);
    }

    private void complete(Object result, Exception exception) {
        if (!task.complete(result, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
