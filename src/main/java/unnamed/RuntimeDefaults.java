package unnamed;

public class RuntimeDefaults {
    public static final RuntimeDefaults INSTANCE = new RuntimeDefaults();
}
