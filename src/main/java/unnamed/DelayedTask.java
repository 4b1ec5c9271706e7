package unnamed;

import com.evrenex.signandgo.android.rescue.DisplayCodeActivity;

/**
 * DisplayCodeActivity's timers: mode 0 (3 s, notification screens) and mode 1 (2 minutes, every
 * screen) both close the screen when they fire.
 */
public class DelayedTask extends java.util.TimerTask {
    public DisplayCodeActivity activity;

    public DelayedTask(int mode, DisplayCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
