package app.option;

import androidx.annotation.NonNull;

import x1.u_2;

public interface ResourceEncoder<T> extends ResourceTranscoder<u_2<T>> {

    /**
     * Never null; the encoder returned can vary with the options passed.
     */
    @NonNull
    com.bumptech.glide.load.c_2 getEncoder(
            @NonNull Options options);
}
