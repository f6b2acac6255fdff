/* Stand-in for the crash reporter's session file filter, written for this app's callers: accepts
   the names that start with the session id. */
package persistence;

import java.io.File;
import java.io.FilenameFilter;

public final class SessionFileFilter implements FilenameFilter {
    private final String sessionId;

    public SessionFileFilter(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(sessionId);
    }
}
