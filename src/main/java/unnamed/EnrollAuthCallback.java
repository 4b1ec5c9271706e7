package unnamed;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.evrenex.signandgo.android.rescue.EnrollActivity;

/**
 * Result of the authenticator app for a 1-line payload: its auth token is an enrolment payload,
 * enrolled like a scanned one (status 2 first); no token or an error gives status 4.
 */
public class EnrollAuthCallback implements AccountManagerCallback<Bundle> {
    public RescueManager manager;

    public EnrollAuthCallback(RescueManager manager) {
        this.manager = manager;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        String token = null;
        try {
            token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            AppLog.logger.error("n2", "Authentication failed : " + e.getMessage());
        }
        this.manager.state = 0;
        if (token == null) {
            this.manager.notifyListener(4);
            return;
        }
        this.manager.notifyListener(2);
        EnrollActivity activity = (EnrollActivity) this.manager.enrollActivity;
        activity.enrollFromPayload(token);
        activity.updateViews();
    }
}
