/*
 * Container overlay holding child overlays and named states, where each state lists the ids of the
 * children it shows. The constructor parses flags, events, direct child overlays and states from
 * the <data> element, and states must follow children because each OverlayState looks up its items
 * among them. Which states count depends on contentVisible (see isStateVisible); getPages,
 * getPageCount and scrollToPage move among those visible states, and applyStateId and scrollToPage
 * both go through loadPageAt, which stores the new stateId before commitState notifies listeners
 * and has the content stack refit overlays.
 */
package app.overlay;

import android.util.Log;
import android.view.View;

import debug.Check;
import app.folio.action.SlideshowTimer;
import app.host.Callback;
import reader.ActionContainer;
import app.telemetry.StringUtils;
import app.overlay2.AttributeUtil;
import app.overlay2.ItemBatchTask;

import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.view.StackContentSource;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContainerOverlayData extends OverlayData implements ActionContainer, StackContentSource {
	private static final FolioDocument.SnapMode DEFAULT_LAYOUT_POLICY = FolioDocument.SnapMode.NONE;

	private String stateId;
	private String defaultStateId;

	private List states;

	private List events;

	/**
	 * Filled with the OverlayData built for each direct <overlay>; null when there is no
	 * <children> element.
	 */
	private List children;

	private boolean allowCircularSwiping;
	private boolean showScrollIndicators;
	private FolioDocument.SnapMode layoutPolicy;

	private SlideshowTimer stateMachine;
	/**
	 * contentActivated lets a hiddenUntilTriggered container show; contentVisible selects which
	 * bounds a state needs to count as visible.
	 */
	private boolean hiddenUntilTriggered;
	private boolean contentActivated;
	private boolean contentVisible = true;

	ContainerOverlayData(FolioItem parent, Element node) {
		super(parent, node);
		Element data = (Element) node.getElementsByTagName("data").item(0);

		// Without <data> the constructor stops here: states, events and children stay null, the
		// booleans false and layoutPolicy null.
		if (data == null) {
			Check.check(false, "ContainerOverlayData - does not contain <data> element");
			return;
		}

		layoutPolicy = (FolioDocument.SnapMode) AttributeUtil.getEnumElement(data, "layoutPolicy",
				DEFAULT_LAYOUT_POLICY, FolioDocument.SnapMode.class, true);
		showScrollIndicators = AttributeUtil.getBooleanElement(data, "showScrollIndicators", true, true);
		allowCircularSwiping = AttributeUtil.getBooleanElement(data, "allowCircularSwiping", true, true);
		hiddenUntilTriggered = AttributeUtil.getBooleanElement(data, "hiddenUntilTriggered", false, true);

		// findDirectChild keeps a nested container's <eventHandling> or <states> from being taken
		// as this one's.
		Element eventHandling = findDirectChild(data, "eventHandling");
		parseEvents(eventHandling);

		// Children are parsed before states because each OverlayState constructor iterates
		// getChildOverlays() to find its items.
		Node childNode = data.getElementsByTagName("children").item(0);
		parseChildren((Element) childNode);

		Element states = findDirectChild(data, "states");
		parseStates(data, states);
	}

	/**
	 * Returns the index of the first visible state, or -1 if none of the
	 * states is visible
	 */
	private int findActiveStateIndex() {
		int index = -1;
		if (states != null) {
			int stateCount = states.size();
			for (int i = 0; i < stateCount && index < 0; i++) {
				OverlayState state = (OverlayState) states.get(i);
				if (isStateVisible(state)) {
					index = i;
				}
			}
		}

		return index;
	}

	/** Assumes the state is contained, or returns -1 */
	private int indexOfState(OverlayState state) {
		// Matches on state id rather than identity, and only a visible state counts, so a hidden
		// state with a matching id is skipped and the search goes on.
		int stateIndex = -1;

		// find the state with state id and matching states
		if (states != null && state != null) {
			String stateId = state.getStateId();
			for (int i = 0; i < states.size(); i++) {
				OverlayState checkState = (OverlayState) states.get(i);

				if (checkState.getStateId().equals(stateId) && isStateVisible(checkState)) {
					stateIndex = i;
					break;
				}
			}
		}

		return stateIndex;
	}

	/**
	 * Returns the first state with an equal id, visible or not; null when there are no states or
	 * no match.
	 */
	private OverlayState findState(String key) {
		if (states != null && !states.isEmpty()) {
			for (int c = 0; c < states.size(); c++) {
				OverlayState s = (OverlayState) states.get(c);
				if (s.getStateId().equals(key))
					return s;
			}
		}
		return null;
	}

	/**
	 * Only VISIBLE from computeVisibility is refined: a hidden-until-triggered container is GONE
	 * until activated, and inside a parent container whose current state lists items this one is
	 * VISIBLE only if that list holds its id; e.g. parent items [a, b] make child c GONE.
	 */
	private int resolveLayoutState() {
		int state = computeVisibility();
		if (state == View.VISIBLE) {
			if (isHiddenUntilTriggered() && !isContentActivated())
				return View.GONE;

			FolioItem parentOverlay = getParent();
			if (parentOverlay != null && parentOverlay instanceof ContainerOverlayData) {
				if (((ContainerOverlayData) getParent()).hasStateItems())
					return ((ContainerOverlayData) getParent()).containsItem(getId()) ? View.VISIBLE : View.GONE;
			}
		}

		return state;
	}

	/**
	 * An explicit stateId wins; otherwise the first visible state is used, falling back to index
	 * 0, so states must be non-empty here.
	 */
	private String getCurrentStateId() {
		if (!AttributeUtil.isBlank(stateId))
			return stateId;

		int stateIndex = findActiveStateIndex();
		if (stateIndex == -1)
			stateIndex = 0;
		OverlayState state = (OverlayState) states.get(stateIndex);
		return state.getStateId();
	}

	/**
	 * A default attribute is used as given, even when empty; otherwise the first visible state, or
	 * the first state, supplies the id, which works because parseStates fills this.states before
	 * calling this.
	 */
	private String readDefaultState(final Element states) {
		String defaultState = null;
		if (states.hasAttribute("default")) {
			defaultState = states.getAttribute("default");
		}

		if (defaultState == null && this.states != null) {
			int stateIndex = findActiveStateIndex();
			if (stateIndex == -1)
				stateIndex = 0;
			OverlayState state = (OverlayState) this.states.get(stateIndex);
			defaultState = state.getStateId();
		}

		return defaultState;
	}

	private boolean isHiddenUntilTriggered() {
		return hiddenUntilTriggered;
	}

	/**
	 * getElementsByTagName also returns <item> elements nested deeper in the state; blank ids are
	 * dropped, so items may be shorter than the element count.
	 */
	private OverlayState parseState(NodeList states, int index) {
		Element stateNode = (Element) states.item(index);
		String id = stateNode.getAttribute("id");

		List items = new ArrayList();
		NodeList entries = stateNode.getElementsByTagName("item");
		for (int i = 0; i < entries.getLength(); i++) {
			Element e = (Element) entries.item(i);
			String itemId = e.getAttribute("id");
			if (AttributeUtil.isBlank(itemId) == false)
				items.add(itemId);
		}
		return new OverlayState(this, id, items);
	}

	private static Element findDirectChild(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getParentNode() == parent)
				return (Element) nodes.item(i);
		}
		return null;
	}

	/**
	 * Only <overlay> elements whose parent is this <children> element are built, leaving
	 * grandchildren to nested containers; overlays that create returns as null are left out.
	 */
	private void parseChildren(Element children) {
		if (children == null)
			return;
		
		this.children = new ArrayList();
		NodeList overlays = children.getElementsByTagName("overlay");
		for (int i = 0; i < overlays.getLength(); i++) {
			Element node = (Element) overlays.item(i);
			if (node.getParentNode() != children)
				continue;
			
			OverlayData overlay = OverlayData.create(this, node);
			if (overlay != null) {
				this.children.add(overlay);
			}
		}
	}

	/**
	 * Every <event> descendant becomes one GestureData, in document order.
	 */
	private void parseEvents(Element eventHandling) {
		if (eventHandling != null) {
			this.events = new ArrayList();
			NodeList buttons = eventHandling.getElementsByTagName("event");

			for (int i = 0; i < buttons.getLength(); i++) {
				Element gestureNode = (Element) buttons.item(i);
				GestureData gesture = new GestureData(gestureNode);

				this.events.add(gesture);
			}
		}
	}

	private void parseStates(Element data, Element states) {
		if (states == null || states.getParentNode() != data)
			return;

		NodeList statesNodes = states.getElementsByTagName("state");
		int stateCount = statesNodes.getLength();
		this.states = new ArrayList(stateCount);

		for (int i = 0; i < stateCount; i++) {
			OverlayState state = parseState(statesNodes, i);
			this.states.add(state);
		}
		// Runs after all states are added, since the fallback in readDefaultState inspects
		// this.states.
		defaultStateId = readDefaultState(states);
	}

	/**
	 * With contentVisible true a state needs hasRect (a listed child with landscape bounds); with
	 * it false it needs hasContent (a listed child with portrait bounds).
	 */
	private boolean isStateVisible(OverlayState state) {
		return (this.contentVisible && state.hasRect()) || (this.contentVisible == false && state.hasContent());
	}

	private boolean isContentActivated() {
		return contentActivated;
	}

	/**
	 * Called from loadPageAt after the new stateId has been stored, so applyOverlayData sends the
	 * new id.
	 */
	private void commitState(double duration, final Callback done) {
		notifyListeners("State");

		// Reaching ContentActive while hidden-until-triggered marks the content activated, so
		// resolveLayoutState stops returning GONE for it.
		if (hiddenUntilTriggered && getState() == FolioDocument.ContentState.ContentActive)
			contentActivated = true;

		// let the reader components know about the change
		ContentStackData stack = getContentStack();
		if (stack != null) {
			// A zero duration selects getStateTransitionDuration().
			stack.fitOverlays((duration != 0 ? (float) duration : getStateTransitionDuration()), done);
			stack.applyOverlayData(getId(), "state", stateId);
		}
	}

	// ------------------------------------------------------------------------
	// Public API:
	// ------------------------------------------------------------------------

	public OverlayState getCurrentState() {
		return findState(getCurrentStateId());
	}

	public String getStateId() {
		return stateId;
	}

	public List getEvents() {
		return events;
	}

	public List getChildOverlays() {
		return children;
	}

	/**
	 * forStateId is only tested for blank; the items returned are those of getCurrentState(). A
	 * NullPointerException there, e.g. when no state matches the current id, is logged and turned
	 * into null.
	 */
	public List getStateItems(String forStateId) {
		try {
			if (StringUtils.isBlank(forStateId))
				return null;

			return getCurrentState().getItems();
		} catch (NullPointerException npe) {
			Log.w("ReaderApp", "Cannot find state items: ", npe);
			return null;
		}
	}

	public boolean hasStateItems() {
		List items = getStateItems(getStateId());
		return items != null && !items.isEmpty();
	}

	public boolean allowsCircularSwiping() {
		return allowCircularSwiping;
	}

	public boolean containsItem(String itemId) {
		List items = getStateItems(getStateId());
		return items != null && items.contains(itemId);
	}

	public boolean showsScrollIndicators() {
		return showScrollIndicators;
	}

	/**
	 * Null makes loadPageAt fall back to defaultStateId; duration 0 selects the default
	 * transition.
	 */
	public void applyStateId(final String toStateId) {
		loadPageAt(toStateId, 0, null);
	}

	/**
	 * contentActivated is set first so the refit sees the content as shown; without the
	 * hidden-until-triggered flag or a content stack the callback completes at once.
	 */
	public void showContent(final Callback done) {
		contentActivated = true;

		if (hiddenUntilTriggered) {
			ContentStackData stack = getContentStack();
			if (stack != null) {
				stack.fitOverlays(getStateTransitionDuration(), done);
				return;
			}
		}
		if (done != null)
			done.accept(null);
	}

	@Override
	public void scrollToPage(boolean toPrevious, boolean clamp, float duration, final Callback done) {
		// getPageCount returns an index into getPages(), not a count; -1 means there is no page to
		// move to and the callback completes immediately.
		int pageCount = getPageCount(toPrevious, clamp);
		if (pageCount != -1) {
			List pages = getPages();
			final OverlayState state = (OverlayState) pages.get(pageCount);

			if (state != null) {
				loadPageAt(state.getStateId(), duration, done);
				return;
			}
		}

		if (done != null)
			done.accept(null);
	}

	@Override
	public void onPositionChanged(double xPos, Callback done) {
		super.updateVisibility(resolveLayoutState(), xPos, null, false);

		(new ItemBatchTask(this, xPos, done)).runAll();
	}

	@Override
	public SlideshowTimer getSlideshowTimer() {
		if (stateMachine == null)
			stateMachine = new SlideshowTimer(this);

		return stateMachine;
	}

	@Override
	public void loadPageAt(String key, double duration, final Callback done) {
		if (key == null && !AttributeUtil.isBlank(defaultStateId))
			key = defaultStateId;

		if (key == null || key.equals(this.stateId)) {
			if (done != null)
				done.accept(null);
			return;
		}

		stateId = key;
		commitState(duration, done);
	}

	@Override
	public int getPageCount(boolean previous, boolean clamp) {
		List pages = getPages();
		if (pages != null && pages.size() > 1) {
			int stateCount = pages.size();

			int currentIndex = pages.indexOf(getCurrentState());
			if (currentIndex == -1)
				return -1;

			int targetState = currentIndex + (previous ? -1 : +1);
			boolean isOutOfRange = (targetState < 0 || targetState >= stateCount);

			if (!isOutOfRange || !clamp) {
				return isOutOfRange ? (targetState + stateCount) % stateCount : targetState;
			}
		}
		return -1; // no page to navigate to
	}

	@Override
	public List getPages() {
		List pages = new ArrayList();

		if (this.states != null && this.states.size() > 0) {
			for (int i = 0; i < this.states.size(); i++) {
				OverlayState state = (OverlayState) this.states.get(i);

				if (isStateVisible(state))
					pages.add(state);
			}
		}

		return pages;
	}

	@Override
	public List getChildren() {
		return children;
	}

	@Override
	public boolean handleEvent(String name, String args, Callback done) {
		if (!super.handleEvent(name, args, done)) {
			if (done != null)
				done.accept(null);
		}
		return true;
	}

	@Override
	public void applyState(FolioDocument.ContentState toState, boolean invalidate) {
		super.applyState(toState, invalidate);
		if (this.contentVisible != invalidate) {
			this.contentVisible = invalidate;
			applyStateId(null);
		}

		if (toState == FolioDocument.ContentState.ContentInvisible) {
			this.contentActivated = false;
			applyStateId(null);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ContainerOverlayData - id: ");
		sb.append(super.folioId);
		sb.append(", state: ");
		sb.append(stateId);

		return sb.toString();
	}
}
