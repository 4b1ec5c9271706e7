package unnamed;

/** Work run on a finished PendingResult; its return value is the next result. */
public interface Continuation {
    Object then(PendingResult result);
}
