package com.evrenex.signandgo.android.rescue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import org.apache.log4j.Level;

import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.ComponentRuntime;
import unnamed.EnrollListener;
import unnamed.FingerprintAuthHelper;
import unnamed.InitTask;
import unnamed.LogConfig;
import unnamed.LogManager;
import unnamed.ObjectEquality;
import unnamed.PermissionHelper;
import unnamed.QrCodeTask;
import unnamed.RecentAdapter;
import unnamed.RescueManager;
import unnamed.TextViewHelper;
import unnamed.VibrationPattern;

public class WelcomeActivity extends AppCompatActivity implements EnrollListener, PopupMenu.OnMenuItemClickListener {

    /**
     * This logger is shared process-wide: onCreate installs it as AppLog.logger.
     */
    public static final LogManager logger = new LogManager(10);
    public static boolean firstRun = true;
    /**
     * This stays null until it is assigned; onActivityResult refreshes it only when it has been
     * set.
     */
    public RecentAdapter recentAdapter = null;
    /**
     * This is used by onEnrollStatus and is cleared after status 10 or 12, whether or not a result
     * was delivered.
     */
    public FingerprintAuthHelper pendingAction = null;

    /**
     * Returns true only when there are no entries. In that case it opens enrolment if the welcome
     * flow is marked done, or the welcome screen if it is not.
     */
    public final boolean checkFirstRun() {
        int size = AppGlobals.entries.size();
        boolean noEntries = false;
        if (size == 0) {
            int welcomeDone = getSharedPreferences("common", Context.MODE_PRIVATE).getInt("welcomeDone", 0);
            noEntries = true;
            if (welcomeDone == 1) {
                openEnroll(null);
            } else {
                ObjectEquality.showWelcome(this);
            }
        }
        return noEntries;
    }

    public final void openEnroll(String qrCode) {
        Intent intent = new Intent(this, EnrollActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an EnrollActivity already on top, which then gets the
        // code through onNewIntent. Request code 0 sends its result to onActivityResult's refresh
        // branch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (qrCode != null) {
            intent.putExtra("qrcode", qrCode);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public final void onEnrollStatus(RescueManager rescueManager, int status) {
        // For status 10, the code is passed on only when both the code and a pending helper exist.
        // For status 12, result 1 is sent with a null code.
        if (status == 10) {
            String code = rescueManager.computedCode;
            if (code != null && this.pendingAction != null) {
                FingerprintAuthHelper helper = this.pendingAction;
                ObjectEquality.onPinResult(this, 0, code, (String) helper.nonce, helper);
            }
            this.pendingAction = null;
        } else if (status == 12) {
            FingerprintAuthHelper helper = this.pendingAction;
            if (helper != null) {
                ObjectEquality.onPinResult(this, 1, null, (String) helper.nonce, helper);
            }
            this.pendingAction = null;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 refresh the list and check again for the first run. Code 3 ends
        // the welcome flow. All other codes are ignored.
        if (requestCode != 0 && requestCode != 1) {
            if (requestCode == 3) {
                SharedPreferences sharedPreferences = getSharedPreferences("common", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("welcomeDone", 1);
                // commit writes synchronously, so checkFirstRun and PreEnrollActivity read 1 right
                // away.
                edit.commit();
                if (AppGlobals.entries.size() == 0) {
                    openEnroll(null);
                }
                // On API 33 and above, notification permission is requested with request code 3 if
                // it has not been granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (PermissionHelper.checkPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 3);
                    }
                }
            }
        } else {
            if (this.recentAdapter != null) {
                this.recentAdapter.notifyDataSetChanged();
            }
            checkFirstRun();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.welcome);
        // The shared logger is installed before anything logs. logManager keeps that same instance
        // for initialize below.
        AppLog.logger = logger;
        LogManager logManager = AppLog.logger;
        // logConfig is static, so only the first creation in a process builds it. The log goes in
        // a "log" folder in the app's external files directory. If setup fails, the error goes to
        // the Android log and initialize still runs.
        if (LogManager.logConfig == null) {
            try {
                File file = new File(getExternalFilesDir(null), "log");
                if (!file.exists()) {
                    file.mkdirs();
                }
                (LogManager.logConfig = new LogConfig()).path = file.getAbsolutePath() + "/SGAuthenticator.txt";
                LogManager.logConfig.level = Level.INFO;
                LogManager.logPath = file.getAbsolutePath() + "/SGAuthenticator.txt";
            } catch (Exception unused) {
                Log.e("Af", "Unable to initialise log system !");
            }
        }
        logManager.initialize();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle3));
        }
        FirebaseAnalytics.getInstance(this);
        // Startup work runs as an async task, with this activity passed as both context and
        // listener.
        new InitTask(this, this, bundle, 2).execute(new Void[0]);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.MENU_NEW) {
            openEnroll(null);
        } else if (menuItem.getItemId() == R.id.MENU_INFO) {
            ObjectEquality.showInfo(this);
        } else if (menuItem.getItemId() == R.id.MENU_WELCOME) {
            ObjectEquality.showWelcome(this);
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Uri data = getIntent().getData();
        if (data != null) {
            String uri = data.toString();
            String path = data.getPath();
            if (uri.startsWith("ixauth://")) {
                // The data is cleared before use, so a later resume does not handle the same link
                // twice. Links with another scheme keep their data.
                getIntent().setData(null);
                // The path match ignores case, so "/Enroll" is accepted. A missing qrcode
                // parameter is silently ignored.
                if ("/enroll".equalsIgnoreCase(path)) {
                    String queryParameter = data.getQueryParameter("qrcode");
                    if (queryParameter != null) {
                        runOnUiThread(new QrCodeTask(this, queryParameter, 8, false));
                    }
                }
            }
        }
    }

    public void shareFile(View view) {
        ObjectEquality.share(this, false);
    }

    public void showMenu(View view) {
        // Five quick taps on the menu button push the Firebase id to the server manually
        if (ObjectEquality.tapCount < 5) {
            ObjectEquality.previousTapTime = ObjectEquality.lastTapTime;
            if ((ObjectEquality.lastTapTime = System.currentTimeMillis()) - ObjectEquality.previousTapTime < 1000L) {
                ObjectEquality.tapCount++;
            }
        } else {
            AppLog.logger.info("rj", "Manually pushing Firebase Id to server.");
            ComponentRuntime.updateFirebaseId();
            Vibrator vibrator = (Vibrator) AppGlobals.context.getSystemService("vibrator");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationPattern.create());
            } else {
                vibrator.vibrate(500L);
            }
            ObjectEquality.tapCount = 0;
        }
        PopupMenu popupMenu = new PopupMenu(this, view);
        ObjectEquality.forceShowIcons(popupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menusites, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }
}
