package unnamed;

import android.os.AsyncTask;
import android.widget.ListView;

import com.evrenex.signandgo.android.rescue.R;
import com.evrenex.signandgo.android.rescue.WelcomeActivity;

import java.util.HashMap;

/**
 * Mode 2: start-up of WelcomeActivity (first, second: the activity; third: its saved state).
 * Loads the containers in the background, then lists them and checks for a first run.
 * Mode 0: refusal of a push (first: the RescueManager, second: a Context, third: the push's
 * FingerprintAuthHelper).
 * Mode 1: answer of an accepted push (first: the RescueManager, second: the WelcomeActivity,
 * third: the push's FingerprintAuthHelper); once the server has it, the activity gets status 10.
 */
public class InitTask extends AsyncTask<Void, Void, Void> implements EnrollListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;
    // Mode 1: whether the server took the answer.
    public boolean sent;

    public InitTask(Object first, Object second, Object third, int mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (this.mode == 2) {
            WelcomeActivity activity = (WelcomeActivity) this.first;
            AppGlobals.initContext(activity);
            AppGlobals.loadContainers(activity);
        } else if (this.mode == 0) {
            if (send("/refuse", null) == null) {
                AppLog.logger.error("It", "The refusal of the push could not be sent to the server.");
            }
        } else if (this.mode == 1) {
            this.sent = send("/push", ((RescueManager) this.first).computedCode) != null;
            if (!this.sent) {
                AppLog.logger.error("It", "The answer to the push was not accepted by the server.");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.mode == 2) {
            WelcomeActivity activity = (WelcomeActivity) this.first;
            RecentAdapter adapter = new RecentAdapter(activity);
            ListView list = activity.findViewById(R.id.recentList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
            activity.recentAdapter = adapter;
            // A push accepted from its notification is handled once the containers are loaded.
            startPush(activity);
            activity.checkFirstRun();
        } else if (this.mode == 1 && this.sent) {
            ((WelcomeActivity) this.second).onEnrollStatus((RescueManager) this.first, 10);
        }
    }

    /**
     * Modes 0 and 1: posts the push's DIRECTORY, LOGIN and ALEA, with CODE when given, to path on
     * the container's server; the server's answer, or null.
     */
    public String send(String path, String code) {
        RescueManager manager = (RescueManager) this.first;
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("DIRECTORY", manager.pushRecord.directory);
        form.put("LOGIN", manager.getLogin());
        form.put("ALEA", (String) ((FingerprintAuthHelper) this.third).nonce);
        if (code != null) {
            form.put("CODE", code);
        }
        return FirebaseIdUploadTask.post(manager.getBaseUrl() + path, form);
    }

    /**
     * Handles a push accepted from its notification (its extras are in the activity's intent).
     */
    public void startPush(WelcomeActivity activity) {
        FingerprintAuthHelper push = FingerprintAuthHelper.fromIntent(activity.getIntent());
        if (push == null) {
            return;
        }
        RescueManager manager = AppGlobals.getRescueManager((String) push.keyStore, (String) push.activity);
        if (manager == null || !manager.hasRescueFile()) {
            AppLog.logger.warn("It", "No container for the push of " + push.keyStore);
            return;
        }
        // Authenticates as ComputeActivity does, for the push's alea; the results come to
        // onEnrollStatus below, the activity keeps the push.
        activity.pendingAction = push;
        manager.listener = this;
        manager.pendingAction = 0;
        manager.startAuthentication(activity, (String) push.nonce, push);
    }

    /**
     * Mode 2, as the listener of the push's container: a computed code is first sent to the
     * server (mode 1); every other status goes straight to the activity (12: the push refused).
     */
    @Override
    public void onEnrollStatus(RescueManager manager, int status) {
        WelcomeActivity activity = (WelcomeActivity) this.first;
        if (status == 10 && manager.computedCode != null) {
            new InitTask(manager, activity, activity.pendingAction, 1).execute();
        } else {
            activity.onEnrollStatus(manager, status);
        }
    }
}
