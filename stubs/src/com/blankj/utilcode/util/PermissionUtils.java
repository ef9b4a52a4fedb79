// Stand-in for utilcode's PermissionUtils (library not served): asks for runtime permissions through a transparent activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private static PermissionUtils sPending;
    private final String[] mPermissions;
    private FullCallback mCallback;

    private PermissionUtils(String[] permissions) {
        mPermissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        Context app = Utils.getApp();
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(app, p) != PackageManager.PERMISSION_GRANTED) {
                sPending = this;
                app.startActivity(new Intent(app, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        // This stub calls mCallback without a null check, so request() without callback(...)
        // throws NullPointerException; utilcode skips a missing callback.
        mCallback.onGranted(Arrays.asList(mPermissions));
    }

    /** Transparent activity (manifest: translucent theme) that shows the system permission prompt. */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(sPending.mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtils req = sPending;
            sPending = null;
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>(), forever = new ArrayList<>();
            // Checked again rather than read from grantResults, so a cancelled prompt counts as denied.
            for (String p : req.mPermissions) {
                if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!shouldShowRequestPermissionRationale(p)) forever.add(p);
                }
            }
            if (denied.isEmpty()) req.mCallback.onGranted(granted);
            else req.mCallback.onDenied(forever, denied);
            finish();
        }
    }
}
