package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Receives the result of a service request. */
public class ServiceCallback {
    public LoadResult result;

    public void onResult(LoadResult result) {
        this.result = result;
    }

    // Binds to the service named by the intent (creating it if needed); the result holds whether
    // the bind was accepted. The flag (a foreground request) does not change the bind.
    public static PendingResult bindToService(Context context, Intent intent, boolean foreground) {
        boolean bound = context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        return new PendingResult(bound);
    }
}
