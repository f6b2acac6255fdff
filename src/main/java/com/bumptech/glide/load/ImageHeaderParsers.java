package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Both methods rewind to the mark after every parser, so each parser starts where the stream stood
 * on entry; when the stream is wrapped, only the wrapper is rewound.
 */
public final class ImageHeaderParsers {
    /**
     * Returns the {@link ImageHeaderParser.ImageType} reported by the first parser that
     * recognizes the stream, or {@link ImageHeaderParser.ImageType#UNKNOWN} if the stream is
     * null or no parser recognizes it. The stream is reset after each parser.
     *
     * @param parsers       The {@link List} of parsers to try in order.
     * @param is            The stream holding the image data.
     * @param byteArrayPool The pool used when the stream has to be wrapped to support mark/reset.
     * @return The {@link ImageHeaderParser.ImageType} of the given image.
     * @throws IOException if reading or resetting the stream fails.
     */
    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
                                                InputStream is,
                                                ArrayPool byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN instead of failing.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // Streams without mark/reset are wrapped so every parser can start from the same position.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        is.mark(5242880);

        // Parsers are tried in list order; the first non-UNKNOWN type wins, so order sets
        // priority.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            // A parser that reads past the 5 MB mark limit can make the reset below fail with an
            // IOException.
            ImageHeaderParser parser = parsers.get(i);
            // The reset sits in finally so the stream is rewound even when a parser throws, and
            // before a result is returned.
            try {
                ImageHeaderParser.ImageType result = parser.getType(is);
                // UNKNOWN lets the next parser try; a parser that throws ends the search with its
                // exception, after the reset.
                if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                    return result;
                }
            } finally {
                is.reset();
            }
        }

        // Also reached when the parser list is empty.
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Returns the orientation reported by the first parser that knows it, or -1 if the stream
     * is null or no parser finds an orientation. The stream is reset after each parser.
     *
     * @param parsers       The {@link List} of parsers to try in order.
     * @param is            The stream holding the image data.
     * @param byteArrayPool The pool passed to the parsers and used when the stream has to be
     *                      wrapped to support mark/reset.
     * @return The orientation, or -1 if it is unknown.
     * @throws IOException if reading or resetting the stream fails.
     */
    public static int getOrientation(
            List<ImageHeaderParser> parsers,
            InputStream is,
            ArrayPool byteArrayPool)
            throws IOException {
        // A null stream yields -1, the same value as "no orientation found".
        if (is == null) {
            return -1;
        }

        // Same wrapping as in getType; without it the reset after the first parser could fail.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        is.mark(5242880);

        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            // Declared outside the try so the result can be checked after the finally has rewound
            // the stream.
            int orientation;
            // The stream is rewound before the result is checked, so the next parser, or the
            // caller, sees it from the marked start.
            try {
                // Unlike getType, this hands the pool to each parser as well.
                orientation = parser.getOrientation(is, byteArrayPool);
            } finally {
                is.reset();
            }
            // Only -1 means unknown; any other value, including zero, is returned at once.
            if (orientation != -1) {
                return orientation;
            }
        }

        // Also reached when the parser list is empty.
        return -1;
    }

}
