package unnamed;

/**
 * Receives the status codes a RescueManager reports (see RescueManager.notifyListener).
 */
public interface EnrollListener {
    void onEnrollStatus(RescueManager manager, int status);
}
