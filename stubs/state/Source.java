/* Stand-in for the state source type config.DefaultStateSource hands out, written for this app's
   callers (no members are called). */
package state;

public interface Source {
}
