package unnamed;

import android.content.IntentFilter;

/** A source of the night mode for a ThemeDelegate: 2 night, 1 day. */
public abstract class NightModeSource {
    public NightModeSource(ThemeDelegate delegate) {
    }

    /** The broadcasts after which onTimeChanged is called. */
    public abstract IntentFilter getIntentFilter();

    public abstract int computeNightMode();

    public abstract void onTimeChanged();
}
