package unnamed;

/** Lowest Google Play services version the checks ask for. */
public class PlayServicesCode {
    public static int value = 12451000;
}
