package unnamed;

import android.app.Activity;
import android.view.View;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * Mode 5: PreEnrollActivity's Finish button, ends the welcome with RESULT_OK. Mode 1:
 * ComputeActivity's "manual" link, shows the manual entry panel.
 */
public class FinishClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    public FinishClickListener(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.mode == 5) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else if (this.mode == 1) {
            ComputeActivity computeActivity = (ComputeActivity) this.activity;
            computeActivity.manualMode = true;
            computeActivity.showManualPanel(true);
        }
    }
}
