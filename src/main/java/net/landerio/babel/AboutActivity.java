package net.landerio.babel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import net.landerio.babel.globalAppClasses.SystemInfoHelper;

/**
 * Says what the app is, with its version name.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        // The version line stays empty when the package info is not found.
        TextView versionTextView = findViewById(R.id.about_version);
        try {
            String versionName = SystemInfoHelper.getPackageInfo(this).versionName;
            versionTextView.setText(getString(R.string.about_screen_version, versionName));
        } catch (PackageManager.NameNotFoundException ignored) {}
    }
}
