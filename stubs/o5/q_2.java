/* Stand-in for the crash reporter's thread model, written for this app's callers
   (MultiTypeHandler type 5): name, importance and frames. */
package o5;

public final class q_2 {
    public final String name;
    public final int importance;
    public final b0_2 frames;

    /** The last argument is unused (callers pass null). */
    public q_2(String name, int importance, b0_2 frames, Object unused) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
