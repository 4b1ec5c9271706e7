package com.evrenex.signandgo.android.rescue;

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
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean z;
        setContentView(R.layout.preenroll);
        int u = ObjectEquality.initFlag;
        if (getSharedPreferences("common", 0).getInt("welcomeDone", 0) == 1 || AppGlobals.entries.size() != 0) {
            z = true;
        } else {
            z = false;
        }
        findViewById(R.id.backButton).setVisibility(z ? 0 : 4);
        findViewById(R.id.finishBtn).setVisibility(z ? 8 : 0);
        findViewById(R.id.finishBtn).setOnClickListener(new FinishClickListener(5, this));
        if (Build.VERSION.SDK_INT >= 26) {
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle1));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle2));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle3));
            TextViewHelper.applyStyle((TextView) findViewById(R.id.welcomeTitle4));
        }
        setRequestedOrientation(1);
    }

    public void shareFile(View view) {
        ObjectEquality.share(this, false);
    }
}
