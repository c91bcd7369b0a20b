/*
 * Sends a position change to every listener and fires the callback once each listener has reported
 * back through its own completion callback. An empty list fires the callback at once.
 */
package app.overlay2;

import app.host.Callback;

import com.ralsavia.folioreader.view.overlays.PositionListener;

import debug.Check;

import java.util.List;

public class DelayedTask extends CountdownTask {

	private final List items;
	private final double amount;
	
	public DelayedTask(List items, double amount, Callback callback) {
		super(items.size(), callback);
		this.items = items;
		this.amount = amount;
	}
	
	public void runAll() {
		Check.checkNotNull(items);		
		
		if (items.isEmpty()) {
			if (callback != null) {
				callback.accept(null);
			}
		} else {
			for (int i=0; i<items.size(); i++) {
				((PositionListener)items.get(i)).onPositionChanged(amount, new Callback() {					
					@Override
					public void accept(Object responseObject) {
						countDown();
					}
				});
			}
		} 
	}
	
}
