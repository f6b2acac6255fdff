/*
 * Extends ResourceTranscoder over Glide Resource values with a choice of EncodeStrategy for the
 * given Options.
 */
package app.option;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends ResourceTranscoder<Resource<T>> {

    @NonNull
    EncodeStrategy getEncoder(
            @NonNull Options options);
}
