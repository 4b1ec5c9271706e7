/*
 * Shows the outcome of an operation chosen by the command extra: a code (0), a cancelled
 * notification (1) or an enrolled device (2). The notification flag switches the texts to their
 * notification forms. A Timer posts DelayedTask objects that act on this screen after set delays,
 * and onDestroy cancels it so none of them runs afterwards.
 */
package com.evrenex.signandgo.android.rescue;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.MessageFormat;
import java.util.Timer;

import unnamed.AppGlobals;
import unnamed.DelayedTask;
import unnamed.RescueManager;

public class DisplayCodeActivity extends AppCompatActivity {
    public String message;
    public int command;
    public String code = null;
    public boolean notification = false;
    /**
     * There is one Timer per screen instance; once it is cancelled in onDestroy, it cannot accept
     * new tasks.
     */
    public final Timer timer = new Timer();

    /**
     * Returns RESULT_OK to the activity that started this one.
     */
    public void back(final View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displaycode);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            command = extras.getInt("command");
            code = extras.getString("code");
            // The notification flag is an int extra: any non-zero value turns it on, and a missing
            // key reads as 0. Without extras, command stays 0 and the code screen is shown with a
            // null code.
            notification = extras.getInt("notification", 0) != 0;
            extras.getString("transactionId");
            message = extras.getString("message");
        }
        final TextView titleView = findViewById(R.id.displayTitle);
        final TextView messageView = findViewById(R.id.displayMessage);
        final ImageView imgResult = findViewById(R.id.imgOk);
        // The result image shows only for notifications, except that command 2 makes it visible
        // regardless.
        imgResult.setVisibility(notification ? View.VISIBLE : View.GONE);
        // 0: code to display, 1: notification cancelled, 2: device enrolled
        if (command == 0) {
            titleView.setText(notification ? MessageFormat.format(getResources().getString(R.string.validatednotification), message) : getResources().getString(R.string.displaycodemessage));
            messageView.setText(notification ? MessageFormat.format(getResources().getString(R.string.extravalidatednotification), code) : "");
            final TextView codeView = findViewById(R.id.answer);
            if (codeView != null) {
                codeView.setText(code);
            }
            // For a validated notification the code is already part of the message text, so the
            // separate code view is hidden.
            if ( notification )
                codeView.setVisibility(View.GONE);
        } else if (command == 1) {
            imgResult.setImageResource(R.drawable.ic_cancel_black_24dp);
            titleView.setText(MessageFormat.format(getResources().getString(R.string.cancellednotification), message));
            messageView.setText("");
        } else if (command == 2) {
            imgResult.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.deviceenrolled));
            messageView.setText("");
        }
        final RescueManager session = AppGlobals.rescueManager;
        ((TextView)findViewById(R.id.containerLabel)).setText(session.getAccountTitle());
        findViewById(R.id.backButton).setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Notification screens schedule one DelayedTask after 3000 ms; every screen schedules
        // another after 120000 ms (2 minutes). Both are cancelled when the screen is destroyed.
        if (notification) {
            timer.schedule(new DelayedTask(0, this), 3000);
        }
        timer.schedule(new DelayedTask(1, this), 120000);
    }

    @Override
    public final void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
