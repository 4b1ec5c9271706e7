/*
 * Drives the compute screen. onCreate wires the scan, manual-entry and calculate controls, asks
 * for storage permissions and calls refreshState, which binds this activity as the listener of the
 * global RescueManager and fills the account details from its pushRecord. Scanned values come back
 * through onActivityResult into scannedCode. Menu actions choose a pendingAction from enrollMode
 * and start authentication or a credential check on the manager, which later calls onEnrollStatus
 * with a result code; that shows a message and, when protection changed, refreshes the screen.
 */
package com.evrenex.signandgo.android.rescue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ActivityResultParser;
import unnamed.AleaEditorListener;
import unnamed.AppGlobals;
import unnamed.CancelClickListener;
import unnamed.ComponentRuntime;
import unnamed.ComputeClickListener;
import unnamed.DialogClickListener;
import unnamed.EnrollListener;
import unnamed.FingerprintAuthHelper;
import unnamed.FinishClickListener;
import unnamed.PermissionHelper;
import unnamed.RescueManager;
import unnamed.ResStrings;
import unnamed.ObjectEquality;
import unnamed.TextViewHelper;
import unnamed.UiRunnable;
import unnamed.XmlWriter;

/**
 * Screen for computing a code from a scanned or typed value and for managing the account's PIN and
 * biometrics from the popup menu; RescueManager reports results back through onEnrollStatus.
 */
public class ComputeActivity extends AppCompatActivity implements EnrollListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Read from AppGlobals.rescueManager by refreshState. The menu handlers and showMenu
     * dereference it and its pushRecord without null checks, so they rely on refreshState having
     * found a manager.
     */
    public RescueManager session = null;
    /**
     * Holds the last value returned by the scanner; onEnrollStatus passes it along with the
     * computed code when result 10 arrives.
     */
    public String scannedCode = null;
    /**
     * Used by refreshState as the visibility of the manual entry panel when the record's mode is
     * not 1.
     */
    public boolean manualMode = false;
    /**
     * Ends with RESULT_CANCELED, unlike DisplayCodeActivity.back, which reports RESULT_OK.
     */
    public void back(final View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Result codes not listed here, such as 18 from the menu, produce no message. Codes 8, 15 and
     * 6 change how the account is protected, so refreshState runs before the message to update the
     * account info and the mode that the menu is built from.
     */
    @Override
    public final void onEnrollStatus(final RescueManager record, final int result) {
        if (result == 16) {
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.passwordWasChanged));
        } else if (result == 8) {
            refreshState();
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.biometricsAdded));
        } else if (result == 9) {
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.biometricsAddError));
        } else if (result == 10) {
            // Code 10 carries the result of a computation. A non-null computedCode goes with
            // scannedCode to ObjectEquality.onPinResult, and the message and manual input are
            // cleared even when no code was produced.
            String code = record.computedCode;
            if (code != null) {
                ObjectEquality.onPinResult(this, 0, code, scannedCode, null);
            }
            ((TextView)findViewById(R.id.userMessage)).setText("");
            ((EditText)findViewById(R.id.aleaEdit)).setText("");
        } else if (result == 15) {
            refreshState();
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.biometricsRemoved));
        } else if (result == 6) {
            refreshState();
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.backupPincodeCreated));
        } else if (result == 7) {
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.backupPincodeCreationError));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the code scanner
        if (requestCode == 49374) {
            // A null parse result leaves scannedCode unchanged and posts nothing.
            ComponentRuntime qrResult = ActivityResultParser.parse(requestCode, resultCode, data);
            if (qrResult != null) {
                scannedCode = (String) qrResult.components;
                // scannedCode is stored before the runnable is posted, so the work on the UI
                // thread sees the new value.
                runOnUiThread(new UiRunnable(3, this));
            }
        } else if (requestCode == 2) {
            // Any result under request code 2 closes this screen, whatever its result code.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below, and refreshState at the
        // end, look up views in it.
        setContentView(R.layout.compute);
        final TextView showManualLinkView = findViewById(R.id.showManualLink);
        final String underLinelabel = getResources().getString(R.string.manualScan);
        final SpannableString content = new SpannableString(underLinelabel);
        // The underline spans the whole label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, underLinelabel.length(), 0);
        showManualLinkView.setText(content);
        // Scan and calculate share ComputeClickListener and differ only in the selector, 0 or 1.
        findViewById(R.id.scanBtn).setOnClickListener(new ComputeClickListener(this, this, 0));
        findViewById(R.id.showManualLink).setOnClickListener(new FinishClickListener(1, this));
        findViewById(R.id.calculateBtn).setOnClickListener(new ComputeClickListener(this, this, 1));
        ((EditText)findViewById(R.id.aleaEdit)).setOnEditorActionListener(new AleaEditorListener(this, this));
        // The extra styling is applied only on Android 8.0 (API 26) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewHelper.applyStyle(((TextView)findViewById(R.id.accountInfo)));
            TextViewHelper.applyStyle(((TextView)findViewById(R.id.displayCodeTitle1)));
            TextViewHelper.applyStyle(((TextView)findViewById(R.id.displayCodeTitle2)));
            TextViewHelper.applyStyle(((TextView)findViewById(R.id.displayCodeTitle4)));
            TextViewHelper.applyStyle(((TextView)findViewById(R.id.displayCodeTitle)));
        }
        findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
        findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        // When write access is missing, both read and write storage are requested under request
        // code 2. The answer goes to onRequestPermissionsResult, not onActivityResult.
        if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermissions(
                ComputeActivity.this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
        }
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the framework's private sHasPermanentMenuKey flag to false by reflection, so
            // the device is treated as having no hardware menu key. Any failure, such as the field
            // not existing, is ignored and setup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // refreshState runs after all views are wired, and AppGlobals.activity is published last,
        // once the screen is fully set up.
        refreshState();
        AppGlobals.activity = ComputeActivity.this;
    }

    /**
     * Each action first checks enrollMode; when the mode does not allow it, a failure code goes
     * through notifyListener instead.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.MENU_SITE_DELETE) {
            AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
            final String message = getResources().getString(R.string.deleteSiteConfirmationMessage);
            final TextView msgView = new TextView(this);
            msgView.setText(message);
            msgView.setGravity(Gravity.CENTER_HORIZONTAL);
            msgView.setPadding(20, 30, 20, 30);
            msgView.setTextColor(getResources().getColor(R.color.themeTextColor));
            msgView.setTextSize(14);
            msgView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            aDialog.setView(msgView)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(1, this))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener()).setCancelable(false)
                    .setTitle(getResources().getString(R.string.siteDeleteTitle)).show();
        } else if (item.getItemId() == R.id.MENU_ADD_PINCODE) {
            RescueManager manager = session;
            int enrollMode = manager.pushRecord.enrollMode;
            // Adding a PIN needs enrollMode 2 or 3; otherwise result 7 is reported, which
            // onEnrollStatus shows as a creation error.
            if (enrollMode != 2 && enrollMode != 3) {
                manager.notifyListener(7);
            } else {
                // pendingAction is set to 2 before startAuthentication, so the manager already
                // holds it when the flow begins.
                manager.pendingAction = 2;
                manager.startAuthentication(ComputeActivity.this, "", null);
            }
        } else if (item.getItemId() == R.id.MENU_CHANGE_PINCODE) {
            RescueManager manager = session;
            try {
                // Mode 3 follows the same path as adding a PIN (pending action 2 and
                // authentication). Mode 1 uses pending action 5 with a credential check instead,
                // and any other mode reports 18. Exceptions from these calls are swallowed, and
                // the click still counts as handled.
                int enrollMode = manager.pushRecord.enrollMode;
                if (enrollMode == 3) {
                    if (enrollMode != 2 && enrollMode != 3) {
                        manager.notifyListener(7);
                    } else {
                        manager.pendingAction = 2;
                        manager.startAuthentication(ComputeActivity.this, "", null);
                    }
                } else if (enrollMode == 1) {
                    manager.pendingAction = 5;
                    manager.verifyCredentials(ComputeActivity.this, null, null, false);
                } else {
                    manager.notifyListener(18);
                }
            } catch (Exception ex) {
                // Ignore
            }
        } else if (item.getItemId() == R.id.MENU_ADD_BIOMETRICS) {
            RescueManager manager = session;
            // Adding biometrics needs mode 1 and a device on which FingerprintAuthHelper allows
            // biometrics. Otherwise 9 is reported, which onEnrollStatus shows as
            // biometricsAddError.
            if (manager.pushRecord.enrollMode == 1 && FingerprintAuthHelper.canUseBiometrics(this)) {
                manager.pendingAction = 3;
                manager.startAuthentication(ComputeActivity.this, "", null);
            } else {
                manager.notifyListener(9);
            }
        } else if (item.getItemId() == R.id.MENU_REMOVE_BIOMETRICS) {
            RescueManager manager = session;
            // Removal needs mode 3; other modes report 17, which onEnrollStatus has no branch
            // for.
            if (manager.pushRecord.enrollMode == 3) {
                // Pending action 4 is set before the credential check, and an exception from
                // verifyCredentials is swallowed.
                manager.pendingAction = 4;
                try {
                    manager.verifyCredentials(ComputeActivity.this, null, null, false);
                } catch (Exception ex) {
                    // Ignore
                }
            } else {
                manager.notifyListener(17);
            }
        }
        // Every item, including ids not matched above, is reported as handled.
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for the storage request made in onCreate are handed to PermissionHelper together
        // with the granted flags.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Both branches clear the user message first. Showing the panel focuses aleaEdit and asks for
     * the soft keyboard. Hiding it closes the keyboard only when some view has focus, since
     * getCurrentFocus can return null.
     */
    public final void showManualPanel(boolean show) {
        ((TextView)findViewById(R.id.userMessage)).setText("");
        findViewById(R.id.manualPanel).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            EditText editText = findViewById(R.id.aleaEdit);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    public final boolean isAleaValid(final String scannedInfo) {
        // Null or fewer than 6 characters fails and shows aleaTooSmall: 12345 is rejected and
        // 123456 passes. Only the length is checked, not the content.
        boolean isvalid = scannedInfo != null && scannedInfo.length() >= 6;
        if (!isvalid) {
            XmlWriter.showMessage(ComputeActivity.this, getResources().getString(R.string.aleaTooSmall));
        }
        return isvalid;
    }

    public final void refreshState() {
        // The manager is read again from AppGlobals on every call, so the screen follows whichever
        // manager is current. When there is none, the views are left as they were.
        this.session = AppGlobals.rescueManager;
        if (session != null) {
            // Makes this activity the session's listener so operation results reach
            // onEnrollStatus.
            session.listener = this;
            ((TextView) findViewById(R.id.containerLabel)).setText(session.getAccountTitle());
            String message = getResources().getString(R.string.infoLabel);
            // creationDate is taken as seconds since the epoch and multiplied by 1000 for Date. A
            // missing record or a value of 0 shows ???. Day and month names follow the default
            // locale.
            String dateStr = session.pushRecord != null && session.pushRecord.creationDate != 0 ? new SimpleDateFormat("EEEE d MMMM yyyy").format(new Date(session.pushRecord.creationDate * 1000)) : "???";
            String protectmode = "???";
            // Modes other than 0 to 3, and a missing record, keep ???.
            switch (session.pushRecord != null ? session.pushRecord.enrollMode : -1) {
                case 0:
                    protectmode = AppGlobals.context.getResources().getString(ResStrings.SDK_ProtectMode0);
                    break;
                case 1:
                    protectmode = AppGlobals.context.getResources().getString(ResStrings.SDK_ProtectMode1);
                    break;
                case 2:
                    protectmode = AppGlobals.context.getResources().getString(ResStrings.SDK_ProtectMode2);
                    break;
                case 3:
                    protectmode = AppGlobals.context.getResources().getString(ResStrings.SDK_ProtectMode3);
                    break;
            }
            // The infoLabel pattern receives the date as {0} and the protection mode text as {1}.
            message = MessageFormat.format(message, dateStr, protectmode);
            String token = session.getRecordToken();
            if (token != null) {
                // The record token, when present, is appended on its own line.
                message += MessageFormat.format("\nApplication Id = {0}.", token);
            }
            ((TextView) findViewById(R.id.accountInfo)).setText(message);
            // A record in mode 1 has no manual entry: the panel and its link are hidden, and the
            // scan button and title text change. Other modes show the panel according to
            // manualMode.
            final boolean isTotpDemand = session.pushRecord != null && session.pushRecord.mode == 1;
            if (isTotpDemand) {
                showManualPanel(false);
                findViewById(R.id.showManualLink).setVisibility(View.GONE);
                ((Button) findViewById(R.id.scanBtn)).setText(getResources().getString(R.string.rescuecompute));
                ((TextView) findViewById(R.id.displayCodeTitle1)).setText(getResources().getString(R.string.totpcomputemessage));
            } else {
                ((TextView) findViewById(R.id.displayCodeTitle1)).setText(getResources().getString(R.string.computemessage1));
                showManualPanel(manualMode);
            }
        }
    }

    public void shareFile(View view) {
        ObjectEquality.share(ComputeActivity.this, false);
    }

    /**
     * The menu is built anew on each call and trimmed to the actions that the record's enrollMode
     * allows. Adding a PIN is kept only in mode 2, adding biometrics only in mode 1 on a device
     * that can use them, removing biometrics only in mode 3, and changing the PIN only in mode 1
     * or 3. session and its pushRecord must be non-null here.
     */
    public void showMenu(final View view) {
        final PopupMenu popupMenu = new PopupMenu(ComputeActivity.this, view);
        ObjectEquality.forceShowIcons(popupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.compute, popupMenu.getMenu());
        // This activity handles the clicks, so onMenuItemClick checks the same modes again before
        // acting.
        popupMenu.setOnMenuItemClickListener(this);
        if (session.pushRecord.enrollMode != 2) {
            popupMenu.getMenu().removeItem(R.id.MENU_ADD_PINCODE);
        }
        if (ComputeActivity.this.getPackageManager().hasSystemFeature("android.hardware.biometrics.face")) {
            popupMenu.getMenu().removeItem(R.id.MENU_ADD_PINCODE);
        }
        if (session.pushRecord.enrollMode != 1) {
            popupMenu.getMenu().removeItem(R.id.MENU_ADD_BIOMETRICS);
        }
        if (session.pushRecord.enrollMode != 3) {
            popupMenu.getMenu().removeItem(R.id.MENU_REMOVE_BIOMETRICS);
        }
        if ((session.pushRecord.enrollMode != 3) && (session.pushRecord.enrollMode != 1)) {
            popupMenu.getMenu().removeItem(R.id.MENU_CHANGE_PINCODE);
        }
        if (!FingerprintAuthHelper.canUseBiometrics(this)) {
            popupMenu.getMenu().removeItem(R.id.MENU_ADD_BIOMETRICS);
        }
        popupMenu.show();
    }
}
