package unnamed;

import android.app.Activity;

import com.evrenex.signandgo.android.rescue.EnrollActivity;
import com.evrenex.signandgo.android.rescue.WelcomeActivity;

/**
 * Hands a QR payload on: mode 5 enrols it in EnrollActivity, mode 8 opens EnrollActivity with it
 * from WelcomeActivity.
 */
public class QrCodeTask implements Runnable {
    public Activity activity;
    public String payload;
    public int mode;

    public QrCodeTask(Activity activity, String payload, int mode, boolean flag) {
        this.activity = activity;
        this.payload = payload;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (this.mode == 5) {
            ((EnrollActivity) this.activity).enrollFromPayload(this.payload);
        } else if (this.mode == 8) {
            ((WelcomeActivity) this.activity).openEnroll(this.payload);
        }
    }
}
