package unnamed;

import android.content.Intent;
import android.view.View;

import com.evrenex.signandgo.android.rescue.EnrollActivity;

/**
 * Buttons of the enrolment screen: mode 0 starts the scanner app for request 49374, mode 1
 * (Finish) closes the screen with its result.
 */
public class EnrollClickListener implements View.OnClickListener {
    public EnrollActivity activity;
    public int mode;

    public EnrollClickListener(EnrollActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (this.mode == 0) {
            this.activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 49374);
        } else {
            this.activity.back(view);
        }
    }
}
