/*
 * Checks and requests Android runtime permissions for an Activity. The two request helpers share
 * one flow. On versions before M they report success at once; otherwise they check every
 * permission in their group with hasPermissions. If any is missing, they either show an
 * explanatory dialog whose OK button issues the request, or issue it directly. The outcome of a
 * request arrives later through the Activity's permission result callback with the given request
 * code, not through the return value.
 */
package com.talsaza.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.talsaza.R;

/**
 * Permissions utility class.
 */
public class PermissionsUtils {

    public static final String TAG = PermissionsUtils.class.getSimpleName();

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] ACCOUNT_PERMISSIONS = {
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Helper for requesting camera and storage permissions
     *
     * @return true if permission has been granted, false otherwise
     */
    public static boolean requestCameraPermission(final Activity activity, final int requestCode) {
        // Before Android M these permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (!hasPermissions(activity, CAMERA_PERMISSIONS)) {

            // True when the user has denied at least one of these before; the dialog explains
            // first, and Cancel just dismisses it without requesting.
            if (shouldShowRationale(activity, CAMERA_PERMISSIONS)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
                builder.setTitle(R.string.permission_camera);

                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, requestCode);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, requestCode);
            }
            // False while the request is pending or the dialog is showing; the real answer comes
            // through the result callback.
            return false;
        }
        return true;
    }

    /**
     * True only if each entry is granted; an empty array counts as granted.
     */
    public static boolean hasPermissions(Activity activity, String[] perms) {
        for (String perm : perms) {
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same flow as requestCameraPermission, applied to the storage group with the storage dialog
     * title.
     */
    public static boolean requestStoragePermission(final Activity activity, final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (!hasPermissions(activity, STORAGE_PERMISSIONS)) {

            if (shouldShowRationale(activity, STORAGE_PERMISSIONS)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
                builder.setTitle(R.string.permission_storage);

                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, null);
                builder.create().show();

            } else {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * True if any one permission needs a rationale; false for an empty array.
     */
    public static boolean shouldShowRationale(final Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
