package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrenex.signandgo.android.rescue.ComputeActivity;
import com.evrenex.signandgo.android.rescue.R;

/**
 * ComputeActivity's buttons. Mode 0 (scan button): a TOTP container (PushInfo.mode 1) computes its
 * code at once, any other starts the scanner app, whose answer comes back as request 49374.
 * Mode 1 (Calculate): the typed alea goes the way of a scanned one (UiRunnable).
 */
public class ComputeClickListener implements View.OnClickListener {
    public ComputeActivity activity;
    public int mode;

    public ComputeClickListener(ComputeActivity activity, ComputeActivity owner, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        RescueManager manager = this.activity.session;
        if (this.mode == 0) {
            if (manager.pushRecord.mode == 1) {
                manager.pendingAction = 0;
                manager.startAuthentication(this.activity, "", null);
            } else {
                this.activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 49374);
            }
        } else {
            this.activity.scannedCode = ((EditText) this.activity.findViewById(R.id.aleaEdit)).getText().toString();
            new UiRunnable(3, this.activity).run();
        }
    }
}
