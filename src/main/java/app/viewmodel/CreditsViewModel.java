package app.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tecnichenuove.elettro.R;

import app.config2.AppConfiguration;
import app.deviceid.DeviceInfo;
import app.home2.NavigationHub;
import app.images.BitmapLoader;
import app.telemetry.StringUtils;
import logging.Logger;

import java.util.Calendar;

/**
 * A view model for holding information shown in the credits page.
 */
public class CreditsViewModel extends ViewModel {

    private MutableLiveData logo;
    /**
     * versionLabel is public, so views can observe it directly; the other labels are exposed only
     * as current values through the getters.
     */
    public MutableLiveData versionLabel;
    private MutableLiveData copyright;
    private MutableLiveData deviceId;
    private MutableLiveData privacyLabel;
    private MutableLiveData termsLabel;
    /**
     * The next three fields are package-private and written by CreditsViewModelInjector. The
     * constructor reads them at once.
     */
    Context context;
    BitmapLoader bitmapLoader;
    AppConfiguration configuration;

    /**
     * Creates the credits view model and fills in its labels.
     */
    public CreditsViewModel() {
        super();

        logo = new MutableLiveData<BitmapDrawable>();
        versionLabel = new MutableLiveData<String>();
        copyright = new MutableLiveData<String>();
        deviceId = new MutableLiveData<String>();
        privacyLabel = new MutableLiveData<String>();
        termsLabel = new MutableLiveData<String>();

        // This must run before the set* calls below, which dereference context, bitmapLoader and
        // configuration; any of them still null there throws a NullPointerException.
        NavigationHub.routeLbPanel(this);

        setLogo();
        setVersion();
        setCopyright();
        setDeviceId();
        setPrivacyPolicy();
        setTermsOfUse();
    }

    private String buildVersionString() throws PackageManager.NameNotFoundException {

        // get the version name configured in the .apk: <manifest android:versionName="1.2" />
        PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);

        String version = pInfo.versionName;
        // This gives "versionName - versionCode", e.g. "1.2 - 34", which is then inserted into the
        // sp_app_version format.
        version += " - " + pInfo.versionCode;
        return String.format(this.context.getResources().getString(R.string.sp_app_version), version);
    }

    // query and store the copyright information
    private void setCopyright() {
        // set the vendor's name
        StringBuilder copyright = new StringBuilder();
        String vendorName = this.configuration.getEmptyString();
        if (!StringUtils.isEmpty(vendorName)) {
            // set the year
            int year = Calendar.getInstance().get(Calendar.YEAR);
            String copyrightMessage = String.format(this.context.getResources().getString(R.string.sp_copyright), year, vendorName);
            copyright.append(copyrightMessage);
        }

        this.copyright.setValue(copyright.toString());
    }

    // assemble a view of the device Id
    private void setDeviceId() {

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String message = this.context.getResources().getString(R.string.sp_device_id, deviceInfo.getDeviceId());
        this.deviceId.setValue(message);
    }

    // store the logo in a variable
    private void setLogo() {
        this.logo.setValue(this.bitmapLoader.loadImage("cydenex-header-logo", -1));
    }

    // store the privacy policy label
    private void setPrivacyPolicy() {
        this.privacyLabel.setValue(this.context.getString(R.string.sp_read_privacy_policy));
    }

    // store the terms of use label
    private void setTermsOfUse() {
        this.termsLabel.setValue(this.context.getString(R.string.sp_terms_of_use));
    }

    // compile the app's version label
    private void setVersion() {

        StringBuilder stringBuilder = new StringBuilder();

        try {

            String version = buildVersionString();
            stringBuilder.append(version);

            // append the environment ONLY if is NOT "production"
            String environment = this.context.getString(R.string.environment);
            // The comparison ignores case, so "Production" also omits the suffix.
            if (!environment.equalsIgnoreCase("production")) {
                stringBuilder.append(" - ").append(this.context.getString(R.string.environment));
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The exception is thrown before anything is appended, so the version label ends up
            // empty. The failure is only logged.
            Logger.log("Exception setting the app version on credits page: " + e.getMessage());
        }

        // Every label is computed once, in the constructor. Later changes to the injected services
        // do not refresh them.
        this.versionLabel.setValue(stringBuilder.toString());
    }

    /**
     * Gets the copyright label.
     * @return copyright label
     */
    public String getCopyright() {
        return (String) this.copyright.getValue();
    }

    /**
     * Gets the label which shows the ID of the device.
     * @return the device's ID label
     */
    public String getDeviceId() {
        return (String) this.deviceId.getValue();
    }

    /**
     * Gets the header logo.
     * @return header logo
     */
    public BitmapDrawable getLogo() {
        return (BitmapDrawable) this.logo.getValue();
    }

    /**
     * Gets the label which describes the app's privacy policy.
     * @return privacy policy label
     */
    public String getPrivacyPolicy() {
        return (String) this.privacyLabel.getValue();
    }

    /**
     * Gets the label which describes the app's terms of use.
     * @return terms of use label
     */
    public String getTermsOfUse() {
        return (String) this.termsLabel.getValue();
    }
}
