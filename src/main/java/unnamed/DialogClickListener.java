package unnamed;

import android.content.DialogInterface;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * Mode 1: the OK button of ComputeActivity's delete dialog. Deletes the current container and
 * closes the screen.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ComputeActivity activity;

    public DialogClickListener(int mode, ComputeActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.mode == 1) {
            AppGlobals.rescueManager.deleteContainer(true);
            AppGlobals.rescueManager = null;
            this.activity.finish();
        }
    }
}
