package app.option;

/**
 * Marker for the resource types an encoder handles; no members are called.
 */
public interface ResourceTranscoder<T> {
}
