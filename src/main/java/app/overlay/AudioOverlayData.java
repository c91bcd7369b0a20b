/*
 * Audio overlay built from an XML element: the constructor reads the audio URL and the
 * background-playback flag, and getResolvedAudioUrl resolves that URL through the content stack.
 * Events the superclass leaves unhandled get their callback completed with null, and handleEvent
 * returns true either way.
 */
package app.overlay;

import android.net.Uri;

import app.host.Callback;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class AudioOverlayData extends OverlayData {
	private String audioUrl;
	private boolean continuePlayingInBackground;

	public AudioOverlayData(FolioItem parent, Element node) {
		super(parent, node);
		audioUrl = AttributeUtil.getTextValue(node, "audioUrl", null, true);
		continuePlayingInBackground = AttributeUtil.getBooleanElement(node, "continuePlayingInBackground", false, true);
	}

	public boolean isContinuePlayingInBackground() {
		return continuePlayingInBackground;
	}

	@Override
	public boolean handleEvent(String name, String args, Callback done) {
		if (!super.handleEvent(name, args, done)) {
			if (done != null)
				done.accept(null);
		}
		return true;
	}

	public String getResolvedAudioUrl() {
		Uri uri = getContentStack().toResolvedUri(audioUrl, false, 0);
		return uri.toString();
	}
}
