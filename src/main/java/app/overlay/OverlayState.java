/*
 * One named state of a container: the ids of the child overlays it shows, and two flags set once
 * at construction, hasRect if any listed child has landscape bounds and hasContent if any has
 * portrait bounds. Ids matching no child are skipped.
 */
package app.overlay;

import android.graphics.Rect;

import java.util.List;

public class OverlayState {
	private String stateId;
	private List items;

	private boolean hasContent = false;
	private boolean hasRect = false;

	OverlayState(ContainerOverlayData overlay, String stateId, List items) {
		this.stateId = stateId;
		this.items = items;

		for (Object object : items) {
			OverlayData item = findItem(overlay.getChildOverlays(), (String) object);
			if (item == null)
				continue;

			Rect rect = item.getLandscapeBounds();
			this.hasRect |= (rect != null);
			this.hasContent |= (item.getPortraitBounds() != null);
		}
	}
	/**
	 * Scans the whole list, so with duplicate ids the last match wins.
	 */
	private OverlayData findItem(List views, String id) {
		OverlayData itemView = null;
		for (Object object : views) {
			OverlayData view = (OverlayData) object;

			if (view.folioId.equals(id))
				itemView = view;
		}

		return itemView;
	}

	public String getStateId() {
		return stateId;
	}

	public List getItems() {
		return items;
	}

	public boolean hasRect() {
		return this.hasRect;
	}

	public boolean hasContent() {
		return this.hasContent;
	}
}
