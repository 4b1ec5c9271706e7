package unnamed;

/** Thrown by a registrar provider whose registrar cannot be made. */
public class InvalidRegistrarException extends RuntimeException {
    public InvalidRegistrarException(String message) {
        super(message);
    }
}
