/* Stand-in for the tasks' continuation, written for this app's callers: runs once a task is
   complete and returns a value of its own. */
package tasks;

public interface TaskContinuation {
    Object then(TaskResult task);
}
