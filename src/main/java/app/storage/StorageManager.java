package app.storage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import java.io.File;

import category.CategoryAdapter;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Reads the sdcard flag once on construction; later preference changes are not picked up.
 */
public class StorageManager {
    private static StorageManager instance;
    
    private Context context;
    private CategoryAdapter categoryAdapter;
    private boolean sdcardEnabled;
    
    public StorageManager(Context context, CategoryAdapter categoryAdapter) {
        this.context = context;
        this.categoryAdapter = categoryAdapter;
        this.sdcardEnabled = loadSdcardEnabled();
    }
    
    /**
     * Only the first call's context and category adapter are used; later arguments are ignored.
     * Not synchronized.
     */
    public static StorageManager getInstance(Context context, CategoryAdapter categoryAdapter) {
        if (instance == null) {
            instance = new StorageManager(context, categoryAdapter);
        }
        return instance;
    }
    
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("StorageManager.settings.preferences.key", Context.MODE_PRIVATE);
    }
    
    private boolean loadSdcardEnabled() {
        SharedPreferences sharedPreferences = getPreferences();
        // Defaults to disabled when the preference is absent.
        return sharedPreferences != null ? sharedPreferences.getBoolean("StorageManager.sdcard.enabled", false) : false;
    }
    
    /**
     * Ritorna il percorso delle sdcard secondarie
     */
    public File getExternalDir(boolean create) {
        // Takes the last available returned directory, which is the primary storage when only one
        // volume exists.
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        int last = files.length - 1;
        while (last > 0 && files[last] == null) {
            last--;
        }
        // The path ends with "/external/" under that directory; mkdirs runs only when create is
        // true.
        File externalStorate = new File(files[last] + "/external/");
        if (!externalStorate.exists() && create) {
            externalStorate.mkdirs();
        }
        return externalStorate;
    }
    
    /**
     * Ritorna vero se le operazioni su sdcard sono abilitate e sono stati concessi i permessi.
     */
    public boolean hasStoragePermissions(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Requires the stored flag and both read and write permissions to be true.
        return sdcardEnabled && permissionCheck == PERMISSION_GRANTED && permissionCheck2 == PERMISSION_GRANTED;
    }
}
