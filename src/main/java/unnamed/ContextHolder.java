package unnamed;

import android.content.Context;

/**
 * The context a UserInfo (biometric manager role) asks the system services from.
 */
public class ContextHolder {
    public Context context;

    public ContextHolder(Context context, int mode) {
        this.context = context;
    }
}
