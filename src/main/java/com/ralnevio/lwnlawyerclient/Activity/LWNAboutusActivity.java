/*
 * Shows the app's label and version on an about screen whose back button closes it, and reports
 * page start and end plus resume and pause to the Umeng analytics agent.
 */
package com.ralnevio.lwnlawyerclient.Activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们:应用名称和版本
 */
public class LWNAboutusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        findViewById(R.id.aboutus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.aboutus_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // If the package manager can't find this app's own package, the version text keeps its
        // layout value and only the stack trace is printed.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.aboutus_version)).setText("版本 " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are called with the same page name, so each
        // start has a matching end.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
