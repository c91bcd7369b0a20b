/*
 * Button overlay whose constructor reports a missing <data> section through ViewAssert.
 * handleEvent validates each event with ObjectValidator first: a valid event goes to the
 * superclass, then to the player if still unhandled, while an invalid one only completes the
 * callback.
 */
package app.overlay;

import checks.ViewAssert;
import app.host.Callback;
import app.ralsavia.ObjectValidator;

import com.ralsavia.folioreader.FolioItem;

import org.w3c.dom.Element;

public class ButtonOverlayData extends OverlayData {
	public ButtonOverlayData(FolioItem parent, Element node) {
		super(parent, node);

		// report a missing <data> section
		Element data = (Element) node.getElementsByTagName("data").item(0);
		if (data == null) {
			ViewAssert.report("ButtonOverlayData - <data> section is missing", false);
		}
	}

	@Override
	public boolean handleEvent(String name, String args, Callback done) {
		if (new ObjectValidator().checkAll(name, args, getPlayer())) {
			if (!super.handleEvent(name, args, done))
				getPlayer().handleEvent(name, args, done);
		} else {
			if (done != null)
				done.accept(null);
		}

		return true;
	}
}
