package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class ContextExecutors {
    /**
     * Runs tasks on the activity's main thread.
     */
    public static Executor mainExecutor(AppCompatActivity activity) {
        return ContextCompat.getMainExecutor(activity);
    }
}
