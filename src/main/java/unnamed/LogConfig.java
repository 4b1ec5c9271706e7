package unnamed;

import org.apache.log4j.Level;

/**
 * Where the log file goes and the lowest level written to it.
 */
public class LogConfig {
    public String path;
    public Level level;
}
