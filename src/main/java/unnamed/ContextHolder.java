package unnamed;

import android.content.Context;

/**
 * The context a UserInfo (biometric manager role) asks the system services from.
 */
public class ContextHolder {
    public Context context;
    public int mode;

    public ContextHolder(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
