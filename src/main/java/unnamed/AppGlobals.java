package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Process-wide state: the application context, the local key source, the enrolled containers and
 * the current one.
 */
public class AppGlobals {
    public static Context context;
    public static AppState appState = new AppState();
    public static ArrayList<RescueManager> entries = new ArrayList<RescueManager>();
    // The container picked in the list, or the one a push names.
    public static RescueManager rescueManager;
    public static Activity activity;

    public static void initContext(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * The folder holding one sub-folder per container.
     */
    public static File getContainersRoot() {
        return new File(context.getFilesDir(), "containers");
    }

    /**
     * Reads every container folder again. A folder whose push information cannot be read is
     * skipped. The list object stays the same so adapters over it keep working.
     */
    public static void loadContainers(Context c) {
        ArrayList<RescueManager> list = new ArrayList<RescueManager>();
        String[] names = getContainersRoot().list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                RescueManager manager = new RescueManager(name);
                manager.pushRecord = new PushInfo(manager);
                if (manager.pushRecord.loadFromFile(c, false) || manager.pushRecord.loadFromFile(c, true)) {
                    list.add(manager);
                }
            }
        }
        synchronized (entries) {
            entries.clear();
            entries.addAll(list);
        }
    }

    /**
     * The container enrolled on directory site for login, or null.
     */
    public static RescueManager getRescueManager(String site, String login) {
        synchronized (entries) {
            for (RescueManager manager : entries) {
                PushInfo info = manager.pushRecord;
                if (site != null && site.equalsIgnoreCase(info.directory) && login != null && login.equalsIgnoreCase(info.login)) {
                    return manager;
                }
            }
        }
        return null;
    }

    public static void resetState() {
        rescueManager = null;
        activity = null;
        synchronized (entries) {
            entries.clear();
        }
    }
}
