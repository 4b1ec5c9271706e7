package unnamed;

/** Maps a finished bind to 403, the code for a request delivered by binding. */
public class ResultMapper implements Continuation {
    @Override
    public Object then(PendingResult result) {
        return 403;
    }
}
