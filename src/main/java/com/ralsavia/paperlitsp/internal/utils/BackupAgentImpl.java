/*
 * On SDK levels above Q, backs up the device id by copying it into a private preferences file that
 * the platform backup includes. The id is stored under a key that includes manufacturer and model.
 * After a restore, it is read back under that key and applied to DeviceInfo.
 */
package com.ralsavia.paperlitsp.internal.utils;

import app.text.NullableText;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.deviceid.DeviceInfo;

/**
 * Backs up the device id, keyed by manufacturer and model, in shared preferences.
 */
public class BackupAgentImpl extends BackupAgentHelper {

    DeviceInfo deviceIdManager;

    private String getDeviceName() {
        // For example, manufacturer "Maker" and model "X1" give the key
        // "prefs_device_id-Maker-X1"; a restore on another model finds no entry.
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    private void restoreDeviceId() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey", Context.MODE_PRIVATE);
        String deviceName = getDeviceName();
        String deviceid = prefs.getString("prefs_device_id-" + deviceName, null);
        // With no stored entry for this device name, the current id is kept.
        if (deviceid != null) {
            deviceIdManager.setDeviceId(deviceid);
        }
    }

    private void backupDeviceId() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("prefs_device_id-" + getDeviceName(), deviceIdManager.getDeviceId());
        editor.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DeviceInfo.init(this);

        deviceIdManager = DeviceInfo.getInstance();

        // At Q and below no helper is registered, so nothing is backed up, and onRestoreFinished
        // skips restoring too.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!NullableText.isEmpty(deviceIdManager.getDeviceId())) {
               backupDeviceId();
            }

            SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "deviceidmanager-backup_prefskey");
            this.addHelper("deviceidmanager-backup_prefskey", helper);
        }
    }

    @Override
    public void onRestoreFinished() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // By this point the helper has written the restored preferences, so restoreDeviceId
            // reads the restored values.
            super.onRestoreFinished();
            restoreDeviceId();
        }
    }

}
