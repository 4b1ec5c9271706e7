/*
 * Enrols this device from a code payload and shows the progress of that enrolment. A payload comes
 * from a scan result in onActivityResult, or as a "qrcode" extra in onCreate and onNewIntent,
 * where it is handed to QrCodeTask. enrollFromPayload builds a RescueManager for each attempt,
 * with this activity as its listener, and picks an enrolment path from the payload's form. Status
 * codes come back through onEnrollStatus, which sets enrollState and the user message. updateViews
 * turns enrollState into panel visibility, and back returns RESULT_OK only once the state reaches
 * 2.
 */
package com.evrenex.signandgo.android.rescue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.Enumeration;
import java.util.Properties;
import java.util.UUID;

import unnamed.ActivityResultParser;
import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.ComponentRuntime;
import unnamed.EnrollAuthCallback;
import unnamed.EnrollClickListener;
import unnamed.EnrollListener;
import unnamed.EnrollRequest;
import unnamed.EnrollTask;
import unnamed.ObjectEquality;
import unnamed.ParcelWriter;
import unnamed.PermissionHelper;
import unnamed.QrCodeTask;
import unnamed.RescueManager;
import unnamed.TextViewHelper;

public class EnrollActivity extends AppCompatActivity implements EnrollListener, PopupMenu.OnMenuItemClickListener {

    // 0 = not enrolled, 1 = enrolment requested, 2 = enrolled
    public int enrollState = 0;

    public final void enrollFromPayload(String payload) {
        // The state is set to 1 before any branch runs, so the next updateViews hides the enrol
        // button. A status 5 or a failure status later resets it to 0.
        this.enrollState = 1;
        // Each attempt gets its own manager, keyed by a random UUID string.
        RescueManager rescueManager = new RescueManager(UUID.randomUUID().toString());
        rescueManager.listener = this;
        if (payload.startsWith("otpauth://")) {
            try {
                Uri uri = Uri.parse(payload);
                String secret = uri.getQueryParameter("secret");
                // For a last path segment "A:b" this gives ["A", "b"], which go to enroll as its
                // second and third arguments. For "A:b:c" only the first two parts are used. A
                // null segment throws here, and the catch below reports status 5.
                String[] labelParts = uri.getLastPathSegment().split(":");
                if (labelParts.length < 2) {
                    rescueManager.notifyListener(5);
                } else {
                    rescueManager.enroll(this, labelParts[0], labelParts[1], secret);
                }
            } catch (Exception unused) {
                rescueManager.notifyListener(5);
            }
        } else {
            // The manager's state and activity reference are set, and status 3 (the in-progress
            // message) is reported, before the payload is checked. An invalid line count later
            // sets the state back to 0.
            rescueManager.state = 1;
            rescueManager.enrollActivity = this;
            rescueManager.notifyListener(3);
            AppLog.logger.info("n2", "Enrolment in progress...");
            // The payload is one line (server URL), five lines or at least seven lines
            String[] lines = payload.split("\\n");
            // A single line is taken as a server URL, and the account framework is asked for an
            // auth token.
            if (lines.length == 1) {
                String serverUrl = lines[0];
                Properties properties = null;
                if (serverUrl != null) {
                    properties = new Properties();
                    properties.put("SERVER_URL", serverUrl);
                }
                if (properties == null) {
                    properties = new Properties();
                }
                // FORCE_AUTHENTICATION is added on every single-line enrolment, whether or not a
                // URL was put in.
                properties.put("FORCE_AUTHENTICATION", "true");
                AccountManager accountManager = AccountManager.get(this);
                Bundle bundle = new Bundle();
                // Every property is copied in as a string. The same bundle is passed as both the
                // add-account options and the auth-token options.
                Enumeration<Object> keys = properties.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    bundle.putString(key, properties.getProperty(key));
                }
                // No handler is given, so the framework delivers EnrollAuthCallback's result on
                // the main thread. The callback holds the manager, so it can report status to this
                // activity.
                accountManager.getAuthTokenByFeatures("com.evrenex.mc", "Access", null, this, bundle, bundle, new EnrollAuthCallback(rescueManager), null);
                AppLog.logger.info("n2", "Enrolment URL called : " + serverUrl);
            } else if (lines.length == 5) {
                String url = lines[0];
                ParcelWriter.validateUrl(url);
                AppLog.logger.info("n2", "Enrolment URL called : " + url);
                EnrollRequest enrollRequest = new EnrollRequest();
                enrollRequest.token = lines[3];
                enrollRequest.userName = lines[1];
                enrollRequest.issuer = lines[2];
                enrollRequest.manager = rescueManager;
                new EnrollTask().execute(new EnrollRequest[]{enrollRequest});
            } else if (lines.length >= 7) {
                String userName = lines[0];
                String issuer = lines[1];
                String url = lines[5];
                String token = lines[6];
                ParcelWriter.validateUrl(url);
                AppLog.logger.info("n2", "Enrolment URL called : " + url);
                EnrollRequest enrollRequest = new EnrollRequest();
                enrollRequest.token = token;
                enrollRequest.userName = userName;
                enrollRequest.issuer = issuer;
                enrollRequest.manager = rescueManager;
                new EnrollTask().execute(new EnrollRequest[]{enrollRequest});
            } else {
                rescueManager.notifyListener(5);
                rescueManager.state = 0;
                AppLog.logger.warn("n2", "Invalid barcode !");
            }
        }
    }

    /**
     * State 0 shows the enrol button and the enrol panel. State 1 hides the button and keeps the
     * panel. State 2 shows only the OK image and the done panel.
     */
    public final void updateViews() {
        findViewById(R.id.imgOk).setVisibility(this.enrollState == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.enrollBtn).setVisibility((this.enrollState == 2 || this.enrollState == 1) ? View.GONE : View.VISIBLE);
        findViewById(R.id.enrollPanel).setVisibility(this.enrollState == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.enrollDonePanel).setVisibility(this.enrollState == 2 ? View.VISIBLE : View.GONE);
    }

    public final void showMessage(String message) {
        ((TextView) findViewById(R.id.userMessage)).setText(message);
    }

    /**
     * The caller learns whether enrolment finished: only state 2 gives RESULT_OK.
     */
    public void back(View view) {
        setResult(this.enrollState == 2 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onEnrollStatus(RescueManager rescueManager, int status) {
        if (status != 0) {
            if (status != 1) {
                if (status == 2) {
                    showMessage(getResources().getString(R.string.authenticationsuccessful));
                    return;
                } else if (status == 3) {
                    showMessage(getResources().getString(R.string.authenticationinprogress));
                    return;
                } else if (status != 4) {
                    if (status == 5) {
                        this.enrollState = 0;
                        showMessage(getResources().getString(R.string.invalidBarCode));
                        return;
                    } else if (status != 19) {
                        return;
                    }
                }
            }
            this.enrollState = 0;
            updateViews();
            showMessage(getResources().getString(R.string.devicenotenrolled));
            return;
        }
        this.enrollState = 2;
        showMessage("");
        updateViews();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity acts only when the parser returns a result. That result's components field
        // carries the scanned payload string.
        ComponentRuntime scanResult = ActivityResultParser.parse(requestCode, resultCode, data);
        if (scanResult != null) {
            String payload = (String) scanResult.components;
            if (payload != null) {
                enrollFromPayload(payload);
            }
            // The views are refreshed even when the payload is null, after enrollFromPayload has
            // changed enrollState.
            updateViews();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.enroll);
        findViewById(R.id.enrollBtn).setOnClickListener(new EnrollClickListener(this, 0));
        findViewById(R.id.finishBtn).setOnClickListener(new EnrollClickListener(this, 1));
        findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle1));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle2));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle3));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle4));
        }
        if (PermissionHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
        findViewById(R.id.backButton).setVisibility(AppGlobals.entries.size() != 0 ? View.VISIBLE : View.INVISIBLE);
        // The message is cleared only on a fresh start, not when the activity is recreated from
        // saved state.
        if (bundle == null) {
            showMessage("");
        }
        updateViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String qrCode = extras.getString("qrcode");
            if (qrCode != null) {
                // QrCodeTask runs on the UI thread with the arguments 5 and false, the same as in
                // onNewIntent.
                runOnUiThread(new QrCodeTask(this, qrCode, 5, false));
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.MENU_INFO) {
            ObjectEquality.showInfo(this);
        } else if (menuItem.getItemId() == R.id.MENU_WELCOME) {
            ObjectEquality.showWelcome(this);
        }
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String qrCode = extras.getString("qrcode");
            if (qrCode != null) {
                runOnUiThread(new QrCodeTask(this, qrCode, 5, false));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result for request code 2 (and any other code) is passed to
        // PermissionHelper.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    public void shareFile(View view) {
        ObjectEquality.share(this, false);
    }

    public void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        ObjectEquality.forceShowIcons(popupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menusites, popupMenu.getMenu());
        // MENU_NEW is removed from this popup. onMenuItemClick handles only MENU_INFO and
        // MENU_WELCOME.
        popupMenu.getMenu().removeItem(R.id.MENU_NEW);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }
}
