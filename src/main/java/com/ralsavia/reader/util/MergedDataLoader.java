/*
 * Loads merged.json from the home folder into the app configuration unless it is already loaded. A
 * missing file leaves the configuration untouched.
 */
package com.ralsavia.reader.util;

import android.app.Activity;

import java.io.File;

import app.host.AppConfiguration;

public class MergedDataLoader {
    public void loadMergedData(AppConfiguration appConfig, Activity activity) {
        if (!appConfig.isLoaded()) {
            String path = FileUtils.getHomeFolderPath() + "/merged.json";
            File fileStyle = new File(path);
            if (fileStyle.exists()) {
                String data = PPUtilities.readFileAsUtf8(path);
                appConfig.loadFromJson(data);
            }
        }
    }
}
