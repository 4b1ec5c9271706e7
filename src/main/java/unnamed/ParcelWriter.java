package unnamed;

import java.net.URL;

/**
 * Keeps the enrolment server URL of the last payload for EnrollTask.
 */
public class ParcelWriter {
    /** The URL validateUrl accepted last; null when it was not a URL. */
    public static String url;

    public static void validateUrl(String address) {
        try {
            url = new URL(address).toString();
        } catch (Exception e) {
            url = null;
        }
    }
}
