package unnamed;

public class ErrorCodes {
    public static int code;
}
