/*
 * Implements StateSource by holding a timestamp, media spec, source and flags in public final
 * fields set once by the constructor. The two interface getters return the source and flags
 * exactly as they were passed in.
 */
package config;

import state.Source;

public class DefaultStateSource implements StateSource {
    public final long timestamp;
    public final MediaSpec config;
    public final Source source;

    public final Flags flags;

    public DefaultStateSource(long timestamp, MediaSpec config, Source source, Flags flags,int i,int i2) {
        this.timestamp = timestamp;
        this.config = config;
        this.source = source;
        this.flags = flags;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public Flags getFlags() {
        return flags;
    }
}
