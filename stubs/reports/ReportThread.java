/* Stand-in for the crash reporter's thread model, written for this app's callers
   (MultiTypeHandler type 5): name, importance and frames. */
package reports;

public final class ReportThread {
    public final String name;
    public final int importance;
    public final ImmutableList frames;

    /** The last argument is unused (callers pass null). */
    public ReportThread(String name, int importance, ImmutableList frames, Object unused) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
