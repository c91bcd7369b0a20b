/*
 * Forwards a position change to each child overlay of a container and fires the callback after all
 * children have reported completion.
 */
package app.overlay2;

import app.host.Callback;

import app.overlay.ContainerOverlayData;
import app.overlay.OverlayData;

import debug.Check;

import java.util.Iterator;
import java.util.List;

public class ItemBatchTask extends CountdownTask {

	private final List items;
	private final double amount;
	
	/**
	 * The count is fixed from the child list size at construction (at least one, so an empty list can count down once).
	 */
	public ItemBatchTask(ContainerOverlayData item, double amount, Callback callback) {
		super(Math.max(1, item.getChildOverlays().size()), callback);
		this.items = item.getChildOverlays();
		this.amount = amount;
	}
	
	/**
	 * A null child counts as done at once, so the pending count still reaches zero.
	 */
	private void processItem(OverlayData item, double amount, Callback callbackTemp) {
		if (item == null) {
			callbackTemp.accept(null);
		} else {
			item.onPositionChanged(amount, callbackTemp);
		}
	}
	
	public void runAll() {
		Check.checkNotNull(items);
		
		// An empty list is counted as one item, so this single countDown fires the callback.
		if (items.isEmpty()) {
			this.countDown();	
		} else {
			for (Iterator iterator=items.iterator(); iterator.hasNext();) {
				final OverlayData item = (OverlayData)iterator.next();			
				processItem(item, amount, new Callback() {
					@Override
					public void accept(Object type) {
						countDown();
					}
				});
			}
		}
	}
	
}
