package unnamed;

/** Holds the key (persistence key) of an app. */
public class FirebaseAppHolder {
    public final String key;

    public FirebaseAppHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
