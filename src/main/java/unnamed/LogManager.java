/*
 * Sends app messages through a log4j logger named SGAuthenticator, with each message prefixed by
 * its tag in brackets. initialize attaches a rolling file appender at the path and level held in
 * the static logConfig, so logConfig must be set before it is called.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;

/**
 * The app log, written through log4j to the file of logConfig.
 */
public class LogManager {
    public static LogConfig logConfig;
    /**
     * The log file's path as a plain string; the log-sharing action reads it as the file to send.
     */
    public static String logPath;
    // The file appender is attached once per process.
    public static boolean initialized;

    public final Logger logger = Logger.getLogger("SGAuthenticator");
    // Largest size of the log file, in megabytes, before it is rolled over.
    public final int maxFileSize;

    public LogManager(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void initialize() {
        // The lock is the class, not the instance, because the flag and the config are static and
        // shared by every LogManager.
        synchronized (LogManager.class) {
            // With no config, or after a failed open, the flag stays false, so a later call tries
            // again.
            if (initialized || logConfig == null) {
                return;
            }
            try {
                RollingFileAppender appender = new RollingFileAppender(new PatternLayout("%d{ISO8601} %-5p %m%n"), logConfig.path, true);
                // The sum is computed in long so large sizes don't overflow int: 10 gives 10485760
                // bytes.
                appender.setMaximumFileSize(this.maxFileSize * 1024L * 1024L);
                this.logger.addAppender(appender);
                this.logger.setLevel(logConfig.level);
                initialized = true;
            } catch (IOException e) {
                android.util.Log.e("LogManager", "Unable to open log file " + logConfig.path);
            }
        }
    }

    public void info(String tag, String message) {
        this.logger.info("[" + tag + "] " + message);
    }

    public void warn(String tag, String message) {
        this.logger.warn("[" + tag + "] " + message);
    }

    public void error(String tag, String message) {
        this.logger.error("[" + tag + "] " + message);
    }

    public void error(String tag, String message, Exception e) {
        this.logger.error("[" + tag + "] " + message, e);
    }

    /**
     * Writes at info level, the same as info.
     */
    public void log(String tag, String message) {
        info(tag, message);
    }
}
