/*
 * Shows the pre-enrolment screen and decides which exit it offers. If the "welcomeDone" preference
 * (written by WelcomeActivity) is 1, or AppGlobals.entries already has items, the back button
 * shows. Otherwise only the finish button shows, and it is handled by FinishClickListener.
 */
package com.evrenex.signandgo.android.rescue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppGlobals;
import unnamed.FinishClickListener;
import unnamed.ObjectEquality;
import unnamed.TextViewHelper;

public class PreEnrollActivity extends AppCompatActivity {

    public void back(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean canGoBack;
        setContentView(R.layout.preenroll);
        // For example, on a first launch the preference is still 0 and there are no entries, so
        // canGoBack is false and the finish button is the only way out.
        if (getSharedPreferences("common", Context.MODE_PRIVATE).getInt("welcomeDone", 0) == 1 || AppGlobals.entries.size() != 0) {
            canGoBack = true;
        } else {
            canGoBack = false;
        }
        findViewById(R.id.backButton).setVisibility(canGoBack ? View.VISIBLE : View.INVISIBLE);
        // The finish button is the reverse of the back button, so exactly one of the two is
        // offered.
        findViewById(R.id.finishBtn).setVisibility(canGoBack ? View.GONE : View.VISIBLE);
        findViewById(R.id.finishBtn).setOnClickListener(new FinishClickListener(5, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle1));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle2));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle3));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle4));
        }
        // The screen is locked to portrait after the views are set up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void shareFile(View view) {
        ObjectEquality.share(this, false);
    }
}
