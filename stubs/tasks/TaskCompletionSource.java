/* Stand-in for the tasks' task source, written for this app's callers (PairedCallback.onComplete):
   setException(exception) fails and setResult(result) succeeds its task, once. */
package tasks;

public final class TaskCompletionSource {
    public final TaskResult task = new TaskResult();

    public void setException(Exception exception) {
        complete(null, exception);
    }

    public void setResult(Object result) {
        complete(result, null);
    }

    private void complete(Object result, Exception exception) {
        if (!task.complete(result, exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
