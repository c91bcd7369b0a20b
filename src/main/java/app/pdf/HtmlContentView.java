/*
 * A PlugPDF ReaderView that initializes the PlugPDF license when it is constructed and adds
 * helpers to open a file and to save and close. License failures are logged by type and swallowed,
 * so the view is still built even when init fails.
 */
package app.pdf;

import android.content.Context;
import android.util.Log;

import com.epapyrus.plugpdf.core.PlugPDF;
import com.epapyrus.plugpdf.core.PlugPDFException;
import com.epapyrus.plugpdf.core.viewer.ReaderView;

public class HtmlContentView extends ReaderView {

public HtmlContentView(Context context) {
		super(context);
		initLicense();
}

private void initLicense() {
		// The uncaught-exception handler is enabled and update checks are turned off only if init
		// succeeds, because both calls follow init inside the same try.
		try{
			Log.d("Version", PlugPDF.getVersionName());
			PlugPDF.init(getContext(), "YOUR_PLUGPDF_LICENSE_KEY");
			PlugPDF.enableUncaughtExceptionHandler();
			PlugPDF.setUpdateCheckEnabled(false);
		}
		catch(PlugPDFException.LicenseWrongProductVersion e) {
			Log.e("SimpleReaderView", "This license key is not valid for this version of the PlugPDF SDK.");
		}
		catch(PlugPDFException.LicenseTrialTimeOut e) {
			Log.e("SimpleReaderView", "Your trial period has expired.");
		}
		catch(PlugPDFException.LicenseUnusableOS e) {
			Log.e("SimpleReaderView", "This license key is not valid for the Android platform.");
		}
		catch(PlugPDFException.LicenseMismatchAppID e) {
			Log.e("SimpleReaderView", "This license key does not match the App ID.");
		}
		catch(PlugPDFException.InvalidLicense e) {
			Log.e("SimpleReaderView", "This license key is not valid.");
		}
		catch(Exception e) {
			if(e.getMessage() == null)
				Log.e("SimpleReaderView", "An unknown error occurred.");
			else
				Log.e("SimpleReaderView", e.getMessage());
		}
	}

	public void saveAndClose() {
		// Skips save and clear when no document is open.
		if(getDocument() != null) {
			save();
			clear();
		}
	}



	public void openDocument(String htmlFile, String url) {
		// Null or empty paths are ignored and nothing is opened.
		if(htmlFile != null && htmlFile.length() > 0) {
			openFile(htmlFile, url);
		}
	}
}
