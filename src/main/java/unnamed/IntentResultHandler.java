/*
 * Passes a PendingResult through unchanged unless OtpModulus.isSupported() is true and its integer
 * result is 402. In that case it binds a service through ServiceCallback with the stored context,
 * intent and flag. It then returns that task continued with a ResultMapper on InlineCallback(7).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class IntentResultHandler implements Continuation {
    public final Context context;
    public final Intent intent;
    public final boolean flag;

    public IntentResultHandler(Context context, Intent intent, boolean flag) {
        this.context = context;
        this.intent = intent;
        this.flag = flag;
    }

    // A 402 result is retried through the bound service where supported.
    @Override
    public final Object then(PendingResult result) {
        if (!OtpModulus.isSupported() || ((Integer) result.getResult()).intValue() != 402) {
            return result;
        }
        return ServiceCallback.bindToService(this.context, this.intent, this.flag).continueWith(new ResultMapper(), new InlineCallback(7));
    }
}
