/*
 * Wraps an AppCompatDelegate so its day/night mode can be applied again on request.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeDelegate {
    public final AppCompatDelegate delegate;

    public ThemeDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    /** Applies the current day/night mode again. */
    public void refreshNightMode(boolean allowRecreation, boolean force) {
        // Neither flag affects this call.
        delegate.applyDayNight();
    }
}
