/* Stand-in for the event transport's backend, written for this app's callers (FileCopyTask):
   a backend decorates each event before it is persisted. */
package backends;

import runtime.Event;

public interface Backend {
    Event decorate(Event event);
}
