package unnamed;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * Runs on ComputeActivity's UI thread. Mode 3: the scanner returned an alea (scannedCode), whose
 * code is computed once isAleaValid accepts it.
 */
public class UiRunnable implements Runnable {
    public int mode;
    public ComputeActivity activity;

    public UiRunnable(int mode, ComputeActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.mode == 3) {
            String alea = this.activity.scannedCode;
            if (this.activity.isAleaValid(alea)) {
                RescueManager manager = this.activity.session;
                manager.pendingAction = 0;
                manager.startAuthentication(this.activity, alea, null);
            }
        }
    }
}
