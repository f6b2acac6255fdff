/*
 * Handler bound to a given Looper, with an optional Callback. dispatchMessage is final and only
 * delegates to Handler, so subclasses keep the standard order: the message's own callback first,
 * then the Callback, then handleMessage.
 */
package ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }

    public MessageHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override // android.os.Handler
    public final void dispatchMessage(Message message) {
        super.dispatchMessage(message);
    }
}
