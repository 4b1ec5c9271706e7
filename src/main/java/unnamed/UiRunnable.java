package unnamed;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * Runs on ComputeActivity's UI thread (mode 3, the only one): the alea in scannedCode, scanned or
 * typed, has its code computed once isAleaValid accepts it.
 */
public class UiRunnable implements Runnable {
    public ComputeActivity activity;

    public UiRunnable(int mode, ComputeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String alea = this.activity.scannedCode;
        if (this.activity.isAleaValid(alea)) {
            RescueManager manager = this.activity.session;
            manager.pendingAction = 0;
            manager.startAuthentication(this.activity, alea, null);
        }
    }
}
