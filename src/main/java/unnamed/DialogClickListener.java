package unnamed;

import android.content.DialogInterface;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * The OK button of ComputeActivity's delete dialog (mode 1, the only one). Deletes the current container and
 * closes the screen.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    public final ComputeActivity activity;

    public DialogClickListener(int mode, ComputeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppGlobals.rescueManager.deleteContainer(true);
        AppGlobals.rescueManager = null;
        this.activity.finish();
    }
}
