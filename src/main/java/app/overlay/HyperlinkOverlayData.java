/*
 * Hyperlink overlay whose constructor reads the target URL, the navigation-confirmation and
 * open-in-app flags, and the up and down state image locations from the element, turning the
 * latter into Uris through the content stack. The key constants name the element fields being
 * read. handleEvent completes the callback itself when the superclass leaves an event unhandled,
 * and returns true in every case.
 */
package app.overlay;

import android.net.Uri;
import android.util.Log;

import app.host.Callback;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioItem;

import java.util.Objects;

import org.w3c.dom.Element;

public class HyperlinkOverlayData extends OverlayData {
	/** important connectors to attributes of implied hidden fields of this overlay */
	private final String urlKey = "url";
	private final String reqNavConfirmKey = "reqNavConfirm";
	/**
	 * When an element is missing, both flags fall back to false through these defaults.
	 */
	private final boolean reqNavConfirmDefault = false;
	private final String openInAppKey = "openInApp";
	private final boolean openInAppDefault = false;
	private final String upStateUrlKey = "upStateURL";
	private final String downStateUrlKey = "downStateURL";

	private String url;
	private boolean navConfirm;
	private boolean openInApp;

	private Uri upStateUri;
	private Uri downStateUri;

	public HyperlinkOverlayData(FolioItem parent, Element node) {
		super(parent, node);

		// url stays null when the element has no url value.
		url = AttributeUtil.getTextValue(node, urlKey, null, true);
		navConfirm = AttributeUtil.getBooleanElement(node, reqNavConfirmKey, reqNavConfirmDefault, true);
		openInApp = AttributeUtil.getBooleanElement(node, openInAppKey, openInAppDefault, true);

		String upState = AttributeUtil.getTextValue(node, upStateUrlKey, null, true);
		// Both state images are resolved during construction, so getContentStack() must already be
		// usable once the superclass constructor returns.
		upStateUri = getContentStack().toUri(upState, false);
		String downState = AttributeUtil.getTextValue(node, downStateUrlKey, null, true);
		downStateUri = getContentStack().toUri(downState, false);
	}

	public Uri getUpStateUri() {
		return upStateUri;
	}

	public String getUrl() {
		return url;
	}

	public boolean isOpenInApp() {
		return openInApp;
	}

	public boolean requiresNavConfirm() {
		return navConfirm;
	}

	@Override
	public boolean handleEvent(String name, String args, Callback done) {
		if (!super.handleEvent(name, args, done)) {
			try {
				// the attribute name must be present
				Objects.requireNonNull(name);
			} catch (ClassCastException cce) {
				Log.d("HyperlinkOverlayData", "HyperlinkOverlayData.setAttributeSpecificForOverlay - Type of " + 
						"attribute\" " + name + "\"not compatible with type of value to be set: " + args);
			}

			if (done != null)
				done.accept(null);
		}
		return true;
	}

	public Uri getDownStateUri() {
		return downStateUri;
	}
}
