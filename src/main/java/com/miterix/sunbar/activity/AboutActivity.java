/*
 * Shows the app's version. After setting its layout, onCreate writes the installed package's
 * version name, followed by the version string resource, into the bound text view.
 */
package com.miterix.sunbar.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;

import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;

public class AboutActivity extends BaseSunbarActivity {

    private static final String TAG = "AboutActivity";
    @Bind(R.id.versionInfo)
    TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mVersion.setText(getVersionName());
    }

    /**
     * Appends the version-string resource to the package's version name, so 2.0.3 is shown with
     * that text after it. Returns an empty string if the package lookup throws.
     */
    public String getVersionName() {
        String versionName ="";
        try {
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName += pi.versionName + getString(R.string.version);
        } catch (Exception e) {
            Log.e(TAG, "getVersionCode: ",e);
        }
        return versionName;
    }

}
