/*
 * Pair of enabled and visible switches, fixed in final fields at construction.
 */
package config;

public class Flags {
    public final boolean enabled;
    public final boolean visible;

    public Flags(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
