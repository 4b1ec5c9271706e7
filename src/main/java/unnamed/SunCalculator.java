package unnamed;

/**
 * Sunrise and sunset (civil twilight) for a place and a day, by the standard solar position
 * formula (mean anomaly, equation of centre, solar transit, declination, hour angle).
 */
public class SunCalculator {
    public static SunCalculator instance;

    /** 0 day, 1 night at the time calculated for. */
    public int state;
    /** Millis, or -1 when the sun does not rise or set that day. */
    public long sunrise;
    public long sunset;

    private static final long DAY = 86400000L;
    private static final long UTC_2000 = 946728000000L;

    public void calculate(double latitude, double longitude, long time) {
        float daysSince2000 = (float) (time - UTC_2000) / DAY;
        float meanAnomaly = 6.240059968f + daysSince2000 * 0.01720197f;
        double trueAnomaly = meanAnomaly + 0.0334196f * Math.sin(meanAnomaly)
                + 0.000349066f * Math.sin(2 * meanAnomaly) + 0.000005236f * Math.sin(3 * meanAnomaly);
        double solarLng = trueAnomaly + 1.796593063d + Math.PI;
        double arcLongitude = -longitude / 360;
        float n = Math.round(daysSince2000 - 0.0009f - arcLongitude);
        double solarTransit = n + 0.0009f + arcLongitude + 0.0053d * Math.sin(meanAnomaly) - 0.0069d * Math.sin(2 * solarLng);
        double solarDec = Math.asin(Math.sin(solarLng) * Math.sin(0.40927971f));
        double latRad = Math.toRadians(latitude);
        // -6 degrees: civil twilight
        double cosHourAngle = (Math.sin(-0.104719755f) - Math.sin(latRad) * Math.sin(solarDec)) / (Math.cos(latRad) * Math.cos(solarDec));
        if (cosHourAngle >= 1) {
            state = 1;
            sunrise = -1;
            sunset = -1;
            return;
        } else if (cosHourAngle <= -1) {
            state = 0;
            sunrise = -1;
            sunset = -1;
            return;
        }
        double hourAngle = Math.acos(cosHourAngle) / (2 * Math.PI);
        sunset = Math.round((solarTransit + hourAngle) * DAY) + UTC_2000;
        sunrise = Math.round((solarTransit - hourAngle) * DAY) + UTC_2000;
        state = sunrise < time && sunset > time ? 0 : 1;
    }
}
