/* Stand-in for the tasks' task, written for this app's callers: completed once (by TaskCompletionSource) with a
   result or an exception, then runs its continuations. */
package tasks;

import java.util.ArrayList;
import java.util.List;

public final class TaskResult {
    private final List<TaskContinuation> continuations = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /** The result; null unless successful. */
    public synchronized Object getResult() {
        // Gives null while the task is incomplete or failed in this stub, unlike the tasks
        // library, which throws then.
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs continuation on completion, or at once if already complete. */
    public void addContinuation(TaskContinuation continuation) {
        synchronized (this) {
            if (!complete) {
                continuations.add(continuation);
                return;
            }
        }
        continuation.then(this);
    }

    /** Completes this task; false (and no change) if it was already complete. */
    public boolean complete(Object result, Exception exception) {
        List<TaskContinuation> pending;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            pending = new ArrayList<>(continuations);
            continuations.clear();
        }
        for (TaskContinuation continuation : pending) {
            continuation.then(this);
        }
        return true;
    }
}
