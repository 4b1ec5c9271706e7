/*
 * Supplies a night-mode decision to a ThemeDelegate from one of two sources chosen by the
 * constructor: the device power-save state, or a sunrise and sunset estimate from the last known
 * location. getIntentFilter names the broadcasts worth watching for that source, and onTimeChanged
 * asks the owner to refresh when one arrives. computeNightMode returns 2 for night or power save
 * and 1 otherwise. The location source caches its answer in the UserInfo's NightState until the
 * next sun event.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

public final class NightModeWatcher extends NightModeSource {
    /**
     * A PowerManager when kind is 0 and the UserInfo when kind is 1; computeNightMode casts it
     * according to kind.
     */
    public final Object source;
    public final ThemeDelegate owner;
    /**
     * The constructors set this to 0 or 1; every switch sends any value other than 0 to the
     * location branch.
     */
    public final int kind;

    public NightModeWatcher(ThemeDelegate owner, UserInfo userInfo) {
        super(owner);
        this.kind = 1;
        this.owner = owner;
        this.source = userInfo;
    }

    public NightModeWatcher(final ThemeDelegate owner, final Context context) {
        super(owner);
        this.kind = 0;
        this.owner = owner;
        this.source = (PowerManager) context.getApplicationContext().getSystemService("power");
    }

    @Override
    public IntentFilter getIntentFilter() {
        switch (this.kind) {
            case 0: {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                return intentFilter;
            }

            // Time and timezone changes, plus the per-minute tick, give the owner a chance to
            // refresh against the cached answer.
            default: {
                final IntentFilter intentFilter2 = new IntentFilter();
                intentFilter2.addAction("android.intent.action.TIME_SET");
                intentFilter2.addAction("android.intent.action.TIMEZONE_CHANGED");
                intentFilter2.addAction("android.intent.action.TIME_TICK");
                return intentFilter2;
            }
        }
    }

    @Override
    public int computeNightMode() {
        switch (this.kind) {
            case 0: {
                // Power-save mode on maps to 2, the same value as night in the location branch.
                return (PowerHelper.isPowerSaveMode((PowerManager)this.source) ? 2 : 1);
            }

            default: {
                final UserInfo userInfo = (UserInfo)this.source;
                final NightState state = (NightState)userInfo.state;
                boolean isNight = false;
                boolean result;
                // A cached answer is reused until validUntil. It is only stored when a location
                // was found, so the clock-hour fallback recomputes on every call.
                if (state.validUntil > System.currentTimeMillis()) {
                    result = state.isNight;
                }
                else {
                    final Context context = (Context)userInfo.context;
                    Location location = null;
                    Location lastKnownLocation = null;
                    // Coarse permission enables the network provider and fine permission the GPS
                    // provider; a missing permission or a provider error just leaves that fix
                    // null.
                    if (PermissionHelper.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        try {
                            if (((LocationManager)userInfo.locationManager).isProviderEnabled("network")) {
                                lastKnownLocation = ((LocationManager)userInfo.locationManager).getLastKnownLocation("network");
                            }
                        }
                        catch (Exception ex) {
                            Log.d("TwilightManager", "Failed to get last known location", ex);
                            lastKnownLocation = null;
                        }
                    }
                    if (PermissionHelper.checkPermission((Context)userInfo.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                        try {
                            if (((LocationManager)userInfo.locationManager).isProviderEnabled("gps")) {
                                location = ((LocationManager)userInfo.locationManager).getLastKnownLocation("gps");
                            }
                        }
                        catch (Exception ex2) {
                            Log.d("TwilightManager", "Failed to get last known location", ex2);
                        }
                    }
                    // Picks the newer fix, and when both have the same time the network fix wins.
                    // With only one fix present, that one is used.
                    if (location != null && lastKnownLocation != null) {
                        if (location.getTime() > lastKnownLocation.getTime()) {
                        }
                        else {
                            location = lastKnownLocation;
                        }
                    }
                    else if (location == null) {
                        location = lastKnownLocation;
                    }
                    if (location != null) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        if (SunCalculator.instance == null) {
                            SunCalculator.instance = new SunCalculator();
                        }
                        final SunCalculator calculator = SunCalculator.instance;
                        calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis - DateUtils.DAY_IN_MILLIS);
                        calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis);
                        if (calculator.state == 1) {
                            isNight = true;
                        }
                        // These values are read after the call for the current time and before the
                        // call for tomorrow, whose sunrise is read next.
                        final long sunrise = calculator.sunrise;
                        final long sunset = calculator.sunset;
                        calculator.calculate(location.getLatitude(), location.getLongitude(), currentTimeMillis + DateUtils.DAY_IN_MILLIS);
                        final long tomorrowSunrise = calculator.sunrise;
                        long nextUpdate;
                        // Refreshes one minute after the next sun event still ahead. With sunrise
                        // 06:00 and sunset 20:00, now 14:00 gives 20:01, now 21:00 gives
                        // tomorrow's sunrise plus a minute, and now 05:00 gives 06:01. If either
                        // of today's times is -1, the answer is kept for twelve hours (43200000
                        // ms).
                        if (sunrise != -1L && sunset != -1L) {
                            if (currentTimeMillis > sunset) {
                                nextUpdate = tomorrowSunrise;
                            }
                            else if (currentTimeMillis > sunrise) {
                                nextUpdate = sunset;
                            }
                            else {
                                nextUpdate = sunrise;
                            }
                            // one minute past the next sunrise or sunset
                            nextUpdate += DateUtils.MINUTE_IN_MILLIS;
                        }
                        else {
                            nextUpdate = currentTimeMillis + 43200000L;
                        }
                        state.isNight = isNight;
                        state.validUntil = nextUpdate;
                    }
                    else {
                        Log.i("TwilightManager", "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                        // A fixed local-hour rule: 06:00 up to 21:59 is day, so hour 22 or hour 5
                        // counts as night.
                        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        if (hour >= 6 && hour < 22) {
                            isNight = false;
                        }
                        else {
                            isNight = true;
                        }
                    }
                    result = isNight;
                }
                return result ? 2 : 1;
            }
        }
    }

    /**
     * Both kinds react the same way, asking the owner to refresh night mode with both flags true.
     */
    @Override
    public void onTimeChanged() {
        switch (this.kind) {
            case 0: {
                this.owner.refreshNightMode(true, true);
                return;
            }

            default: {
                this.owner.refreshNightMode(true, true);
                return;
            }
        }
    }
}
