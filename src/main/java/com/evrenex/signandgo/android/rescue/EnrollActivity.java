package com.evrenex.signandgo.android.rescue;

import android.accounts.AccountManager;
import android.content.Intent;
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
import unnamed.AppState;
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

    /**
     * Entry point for every scanned payload. enrollState goes to 1 first, so updateViews hides the
     * enroll button while the request runs.
     */
    public final void enrollFromPayload(String str) {
        this.enrollState = 1;
        AppState appState = AppGlobals.appState;
        // Each attempt gets a fresh manager with a random id. Its status codes come back through
        // onEnrollStatus.
        RescueManager rescueManager = new RescueManager(UUID.randomUUID().toString());
        rescueManager.listener = this;
        if (str.startsWith("otpauth://")) {
            try {
                Uri parse = Uri.parse(str);
                String queryParameter = parse.getQueryParameter("secret");
                // The label must hold at least two ':'-separated parts: "Issuer:alice" gives
                // issuer "Issuer" and user "alice". Any exception, such as a URI with no path,
                // reports status 5 (invalid barcode).
                String[] split = parse.getLastPathSegment().split(":");
                if (split.length < 2) {
                    rescueManager.notifyListener(5);
                } else {
                    rescueManager.enroll(this, split[0], split[1], queryParameter);
                }
            } catch (Exception unused) {
                rescueManager.notifyListener(5);
            }
        } else {
            // The state and the activity are set before status 3, so the listener sees the manager
            // as busy when it shows "in progress".
            rescueManager.state = 1;
            rescueManager.enrollActivity = this;
            rescueManager.notifyListener(3);
            AppLog.logger.info("n2", "Enrolment in progress...");
            // The payload is one line (server URL), five lines or at least seven lines
            String[] split2 = str.split("\\n");
            // A single line is taken as the server URL and handed to the account authenticator
            // with forced authentication. The same bundle is passed as both the feature and the
            // options argument.
            if (split2.length == 1) {
                String str2 = split2[0];
                String str3 = ParcelWriter.defaultValue;
                Properties properties = null;
                if (str2 != null) {
                    properties = new Properties();
                    properties.put("SERVER_URL", str2);
                }
                if (properties == null) {
                    properties = new Properties();
                }
                properties.put("FORCE_AUTHENTICATION", "true");
                AccountManager accountManager = AccountManager.get(this);
                Bundle bundle = new Bundle();
                Enumeration<Object> keys = properties.keys();
                while (keys.hasMoreElements()) {
                    String str4 = (String) keys.nextElement();
                    bundle.putString(str4, properties.getProperty(str4));
                }
                // The result arrives asynchronously through EnrollAuthCallback, not through the
                // return value.
                accountManager.getAuthTokenByFeatures("com.evrenex.mc", "Access", null, this, bundle, bundle, new EnrollAuthCallback(rescueManager), null);
                AppLog.logger.info("n2", "Enrolment URL called : " + str2);
            } else if (split2.length == 5) {
                String str5 = split2[0];
                ParcelWriter.validateUrl(str5);
                AppLog.logger.info("n2", "Enrolment URL called : " + str5);
                EnrollRequest enrollRequest = new EnrollRequest();
                enrollRequest.token = split2[3];
                enrollRequest.userName = split2[1];
                enrollRequest.issuer = split2[2];
                enrollRequest.manager = rescueManager;
                new EnrollTask().execute(new EnrollRequest[]{enrollRequest});
            } else if (split2.length >= 7) {
                String str6 = split2[0];
                String str7 = split2[1];
                String str8 = split2[5];
                String str9 = split2[6];
                if (split2.length > 8) {
                    String str10 = split2[8];
                }
                ParcelWriter.validateUrl(str8);
                AppLog.logger.info("n2", "Enrolment URL called : " + str8);
                EnrollRequest enrollRequest = new EnrollRequest();
                enrollRequest.token = str9;
                enrollRequest.userName = str6;
                enrollRequest.issuer = str7;
                enrollRequest.manager = rescueManager;
                new EnrollTask().execute(new EnrollRequest[]{enrollRequest});
            } else {
                rescueManager.notifyListener(5);
                // Puts the manager back to idle so it does not stay marked as in progress.
                rescueManager.state = 0;
                AppLog.logger.warn("n2", "Invalid barcode !");
            }
        }
    }

    /**
     * Only states 1 and 2 change the layout. Any other value shows the enroll button and panel.
     * The visibility values are VISIBLE (0) and GONE (8).
     */
    public final void updateViews() {
        findViewById(R.id.imgOk).setVisibility(this.enrollState == 2 ? 0 : 8);
        findViewById(R.id.enrollBtn).setVisibility((this.enrollState == 2 || this.enrollState == 1) ? 8 : 0);
        findViewById(R.id.enrollPanel).setVisibility(this.enrollState == 2 ? 8 : 0);
        findViewById(R.id.enrollDonePanel).setVisibility(this.enrollState == 2 ? 0 : 8);
    }

    public final void showMessage(String str) {
        ((TextView) findViewById(R.id.userMessage)).setText(str);
    }

    public void back(View view) {
        // Returns RESULT_OK (-1) only after a completed enrolment, otherwise RESULT_CANCELED (0).
        setResult(this.enrollState == 2 ? -1 : 0);
        finish();
    }

    /**
     * Status 0 means enrolled. Statuses 1, 4 and 19 mean not enrolled and refresh the views.
     * Statuses 2 and 3 only change the message. Status 5 resets the state and changes only the
     * message. Other codes are ignored.
     */
    @Override
    public final void onEnrollStatus(RescueManager rescueManager, int i) {
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    showMessage(getResources().getString(R.string.authenticationsuccessful));
                    return;
                } else if (i == 3) {
                    showMessage(getResources().getString(R.string.authenticationinprogress));
                    return;
                } else if (i != 4) {
                    if (i == 5) {
                        this.enrollState = 0;
                        showMessage(getResources().getString(R.string.invalidBarCode));
                        return;
                    } else if (i != 19) {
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
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A null parse result leaves everything unchanged. A result with a null payload still
        // refreshes the views.
        ComponentRuntime parseActivityResult = ActivityResultParser.parse(i, i2, intent);
        if (parseActivityResult != null) {
            String str = (String) parseActivityResult.components;
            if (str != null) {
                enrollFromPayload(str);
            }
            updateViews();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.enroll);
        findViewById(R.id.enrollBtn).setOnClickListener(new EnrollClickListener(this, 0));
        findViewById(R.id.finishBtn).setOnClickListener(new EnrollClickListener(this, 1));
        findViewById(R.id.menuButton).setVisibility(0);
        if (Build.VERSION.SDK_INT >= 26) {
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle1));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle2));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle3));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.displayCodeTitle4));
        }
        // Asks for both storage permissions under request code 2 when write access is not granted.
        if (PermissionHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            PermissionHelper.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
        // INVISIBLE (4) rather than GONE, so the layout keeps its space when there are no entries
        // yet.
        findViewById(R.id.backButton).setVisibility(AppGlobals.entries.size() != 0 ? 0 : 4);
        // The message is cleared only on a fresh start, not when the activity is restored.
        if (bundle == null) {
            showMessage("");
        }
        updateViews();
        int u = ObjectEquality.initFlag;
        // Locks the screen to portrait.
        setRequestedOrientation(1);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String string = extras.getString("qrcode");
            if (string != null) {
                // onCreate runs on the UI thread, so runOnUiThread runs the task at once.
                runOnUiThread(new QrCodeTask(this, string, 5, false));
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

    /**
     * WelcomeActivity starts this activity with CLEAR_TOP and SINGLE_TOP. A QR code sent while it
     * is already on top arrives here instead of in onCreate.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String string = extras.getString("qrcode");
            if (string != null) {
                runOnUiThread(new QrCodeTask(this, string, 5, false));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionHelper.handlePermissionResult(this, i, iArr);
    }

    public void shareFile(View view) {
        ObjectEquality.share(this, false);
    }

    public void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        ObjectEquality.forceShowIcons(popupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menusites, popupMenu.getMenu());
        // "New" is removed because this screen already is the enrolment screen.
        popupMenu.getMenu().removeItem(R.id.MENU_NEW);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }
}
