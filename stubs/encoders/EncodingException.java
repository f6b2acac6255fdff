/* Stand-in for the encoders' failure, written for this app's callers: a value could not be
   encoded. */
package encoders;

public final class EncodingException extends Exception {
    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
