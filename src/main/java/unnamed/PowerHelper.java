/*
 * Reads the battery saver state from a PowerManager the caller supplies.
 */
package unnamed;

import android.os.PowerManager;

public final class PowerHelper {

    public static boolean isPowerSaveMode(PowerManager powerManager) {
        return powerManager.isPowerSaveMode();
    }
}
