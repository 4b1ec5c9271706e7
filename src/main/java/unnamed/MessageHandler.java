/*
 * A Handler bound to the given Looper, adding no message handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) {
        super(looper);
    }
}
