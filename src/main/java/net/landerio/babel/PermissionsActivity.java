/*
 * Entry screen that checks runtime permissions on Android 6.0 (API 23) and later before moving on
 * to MenuActivity. If checkForPermissions reports false, it asks for them first. On older versions
 * it goes straight to the menu.
 */
package net.landerio.babel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    private static final String LOG_TAG = PermissionsActivity.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkForPermissions()) {
                proceedToMainActivity();
            } else {
                requestPermissions();
            }
        } else {
            proceedToMainActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only a reply carrying this screen's own request code 0 leads on. The menu then opens
        // whatever the user granted or denied.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i=0; i<permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    int grantResult = grantResults[i];
                }
            }

        proceedToMainActivity();
        }
    }

    private void proceedToMainActivity() {
        Log.d(LOG_TAG, "proceedToMainActivity");

        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        // finish takes this screen off the back stack, so Back from the menu does not return here.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        ArrayList<String> permissionsList = new ArrayList<>();

        // The list is turned into a String array sized to it, as requestPermissions expects. The
        // answer comes back through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkForPermissions() {
        return (true);
    }
}
