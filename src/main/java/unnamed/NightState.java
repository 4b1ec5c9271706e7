package unnamed;

/** The cached twilight answer and the time until which it holds. */
public class NightState {
    public boolean isNight;
    public long validUntil;
}
