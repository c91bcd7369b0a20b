package app.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import app.config.StringResources;
import app.ralsavia.PPApplication;
import app.ralsavia.PPApplication.DisplayType;
import app.telemetry.StringUtils;
import app.exceptions.ColorMissingException;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import logging.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfiguration {
	/**
	 * Volatile so the unlocked read in getInstance sees a fully constructed object.
	 */
	private static volatile AppConfiguration instance = null;

	/**
	 * One lock shared by singleton creation, loadFromJson, isLoaded and getString2.
	 */
	private final static Object LOCK = new Object();

    /**
     * Null until the first successful loadFromJson with non-null text; each later successful load
     * replaces the whole object.
     */
    private volatile JSONObject json = null;
    /**
     * Package-private so ConfigBinder.bindDownloader can set it; fetchRemote calls it.
     */
    ApiClient downloader;
    private boolean loaded = false;
	/**
	 * Copy-on-write, so notifyListeners can iterate while another thread removes a listener
	 * without a ConcurrentModificationException.
	 */
	private final List listeners = new CopyOnWriteArrayList();
	private String configFile = null;
	private final int version = 201;

	/**
	 * Every exception is caught and logged, so getInstance still returns an instance; configFile
	 * may then be null or hold the unreplaced resource value.
	 */
	private AppConfiguration() {
		try {
			Context app = (Context) PPApplication.requireAppInstance();
			configFile = app.getString(StringResources.CONFIG_FILE);

			// Placeholders in the file name are replaced.
			configFile = ParamsReplacer.replace(configFile);
		} catch(Exception e) {
			Log.e("Reader", "PPConfiguration.loadConfiguration - " + configFile, e);
		}

	}

	/**
	 * The unlocked first read skips LOCK once the instance exists; the second read inside the lock
	 * stops two racing threads from each creating one.
	 */
	public static AppConfiguration getInstance() {
		AppConfiguration result = instance;
		if (result == null) {
			synchronized (LOCK) {
				result = instance;
				if (result == null) {
					instance = result = new AppConfiguration();
				}
			}
		}
		return result;
	}

    public void removeListener(ConfigListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs from loadFromJson while LOCK is held, so listener callbacks execute under that lock.
	 */
	private void notifyListeners() {
		for (Object listener : listeners) {
			((ConfigListener) listener).onConfigurationLoaded(this);
		}
	}

    public String getArticleUrl() {
        return ParamsReplacer.replace(getString2("article-url"));
    }

    public Integer getUiBrowserHeaderHeight() {
        return getInteger("ui-browser-header-height");
    }

    /**
     * Takes LOCK, the same lock loadFromJson holds while it replaces json.
     */
    public String getString2(String key) {
		synchronized (LOCK) {

            return getStringWithDefault(key, null);
		}
	}

	/**
	 * A missing or blank key yields null, which Boolean.parseBoolean turns into false; only
	 * "true", in any letter case, gives true.
	 */
	public boolean getBoolean(String key) {

        return Boolean.parseBoolean(getString2(key));
	}

    /**
     * The default is text such as "true" and is used only when both the display-specific key and
     * the plain key are missing or blank.
     */
    public boolean getBooleanWithDefault(String key, String defaultVal) {

        return Boolean.parseBoolean(getStringWithDefault(key, defaultVal));
    }

	/**
	 * A value without a leading '#' gets one, so "ff0000" is parsed as "#ff0000"; Color.parseColor
	 * throws IllegalArgumentException on text it cannot read, and a missing or blank value throws
	 * ColorMissingException.
	 */
	public int getColor(String key) throws ColorMissingException {
		int result;

        String colortext = getString2(key);

        if (!StringUtils.isBlank(colortext)) {
            if (!colortext.startsWith("#")) {
                colortext = "#" + colortext;
            }
            result = Color.parseColor(colortext);
        } else {
            throw new ColorMissingException(key);
        }
		return result;
	}

	/**
	 * Returns def both when the key is missing and when Color.parseColor rejects the text.
	 */
	public int getColorWithDefault(String key, int def) {
		try {
			return getColor(key);
		} catch (ColorMissingException | IllegalArgumentException e) {
			Log.d("Reader", e.getMessage());
		}
		return def;
	}

    /**
     * A missing key is logged and gives 0, not null; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException to the caller.
     */
    public Integer getInteger(String key) {

        int result = 0;
        String integer = getString2(key);
        if (integer == null) {
            Log.e("Reader", "PPConfiguration.getConfigurationInteger value for key: " + key + " = " + integer);
        } else {
            result = Integer.parseInt(getString2(key));
        }

        return Integer.valueOf(result);
    }

    /**
     * The display type is read on each call, so a phone and a tablet resolve different keys from
     * the same json.
     */
    public String getStringWithDefault(String key, String defaultValue) {

        return getConfigurationWithDefault(key, defaultValue, PPApplication.getDisplayType(), json);
    }

	/**
	 * The two ids are put into "{publicationId}" and "{issueId}" first, each with the isEncoded
	 * flag, and then the remaining placeholders are replaced; a blank configured URL returns null.
	 */
	public String getFeedsUrl(String publicationId, String issueId, boolean isEncoded) {
		String url = getString2("feeds-url");

		if(!StringUtils.isBlank(url)) {
			url = ParamsReplacer.replacePlaceholder(url, "{publicationId}", publicationId, isEncoded);
			url = ParamsReplacer.replacePlaceholder(url, "{issueId}", issueId, isEncoded);

            return ParamsReplacer.replace(url);
        } else {
			return null;
		}
	}

    private String getGalleryUrl() {

        return ParamsReplacer.replace(getString2("gallery-url"));
    }

    // A display-specific key ("-phone"/"-tablet") wins over the plain key
    private String getConfigurationWithDefault(String property, String defaultValue,
                                               DisplayType displayType, JSONObject json) {
        // Example: for "feeds-url" on a phone, "feeds-url-phone" is tried first; if it is absent
        // or only whitespace, "feeds-url" is used. Both values are trimmed before they are
        // returned.
        String propertyName;

        if (displayType == DisplayType.DISPLAY_PHONE) {
            propertyName = property + "-phone";
        } else {
            propertyName = property + "-tablet";
        }

        try {
            if (json != null) {
                if (json.has(propertyName)) {
                    String valuePhone = json.getString(propertyName);

                	if(valuePhone != null){
                		valuePhone = valuePhone.trim();
                    	if(valuePhone.compareTo("") != 0){
	                        return valuePhone;
	                    }
                	}
                }
                if (json.has(property)) {
                    String valueDefault = json.getString(property);

                	if(valueDefault != null){
                    	valueDefault = valueDefault.trim();
                    	if(valueDefault.compareTo("") != 0){
	                        return valueDefault;
                    	}
                    }
                }
            }
            
          // The warning is logged only when a non-blank default is about to be returned, so
          // lookups with a null default stay silent.
          if (!StringUtils.isBlank(defaultValue)) {
        	  Logger.warn("PPConfiguration.getConfigurationWithDefault - " + property + " can't be found, returning: " + defaultValue);
          }
        } catch (JSONException e) {
            Log.e("Reader", "PPConfiguration.getConfigurationWithDefault - key: " + property +
                    ", exception: " + e.getMessage(), e);
        }
		return defaultValue;
    }

	/**
	 * Registers this configuration with the event dispatcher, then asks the downloader for the
	 * file. The result reaches the caller as the configured gallery URL plus "?url=" plus the file
	 * URL; for example, gallery "g" and file "f" give "g?url=f".
	 */
	public void fetchRemote(String url, final ApiClient.DownloadCallback callback) {
		ReaderEventDispatcher.registerConfiguration(this);
		
			downloader.loadGallery(url, new ApiClient.DownloadCallback() {

				@Override
				public void onResult(String fileUrl, String filePath) {
					String galleryUrl = readGalleryUrl(AppConfiguration.this);
					
					callback.onResult(galleryUrl + "?url=" + fileUrl, filePath);
				}
			});
	}

    public String getConfigFile() {
    	SharedPreferences preferences = PPApplication.requireAppInstance().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    	String url = preferences.getString("plist", null);
    	
    	if(url != null && url.startsWith("http://")) {
    		Log.d("Reader", "PPConfiguration.loadConfigurations - custom zip in use: " + url);
    		
    		configFile = ParamsReplacer.replace(url);
    	}
    	
    	return configFile;
    }

	public boolean isLoaded() {
		synchronized (LOCK) {
			return loaded;
		}
	}

    /**
     * reload is taken before parsing, so listeners hear only about the first load, when json was
     * null on entry; later loads replace json silently. A null jsonString leaves json and loaded
     * unchanged, and a JSONException keeps the previous json and skips notification.
     */
    public void loadFromJson(String jsonString) {

	    synchronized (LOCK) {
		    try {
                boolean reload = json == null;
                if (jsonString != null) {
                    json = new JSONObject(jsonString);
       				loaded = true;
                }

                if (reload) {
                    notifyListeners();
                }
		    }
		    catch (JSONException e) {
		    	Log.e("Reader", "PPApplication.LoadConfigurationFromJson - error: " + e.getMessage(), e);
			}
	    }
    }

    /**
     * Static helper that lets the anonymous callback in fetchRemote reach the private
     * getGalleryUrl.
     */
    static String readGalleryUrl(AppConfiguration configuration) {
        return configuration.getGalleryUrl();
    }
}
