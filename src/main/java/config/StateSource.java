/*
 * Read access to the Source and Flags of a state; DefaultStateSource returns the values it was
 * built with.
 */
package config;

import state.Source;

public interface StateSource {
    Source getSource();

    Flags getFlags();
}
