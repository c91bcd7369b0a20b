/*
 * Parses one overlay element of a folio document into bounds, auto-start settings, assets,
 * thumbnails and event actions, and create picks the subclass from the type attribute. At runtime
 * two inputs drive it. applyState records the content state, and onPositionChanged derives
 * visibility from the parent and passes it to updateVisibility, which runs a delayed check over
 * the registered overlay views. When the overlay is both ContentActive and VISIBLE, auto-start
 * posts a delayed play on the main looper and enterview actions run. Otherwise playback is stopped
 * or paused. The player is set from outside, and the started flag records whether playback was
 * last started or halted.
 */
package app.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import debug.Check;
import logging.Logger;
import app.event.OverlayListener;
import app.folio.action.ActionContext;
import app.folio.action.ActionData;
import app.folio.action.RuleData;
import app.host.Callback;
import page.PageContext;
import app.player.OverlayPlayer;
import app.ui.FolioResources;
import app.overlay2.AttributeUtil;
import app.overlay2.DelayedTask;

import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;
import com.ralsavia.folioreader.view.overlays.PositionListener;

import widget.WidgetOverlay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OverlayData extends FolioItem implements PositionListener
{
    /**
     * Fallback for scalingBehavior when the data element does not provide one.
     */
    public static final FolioDocument.LayoutMode defaultScalingBehavior = FolioDocument.LayoutMode.ISOMORPHIC;
    /**
     * Last state passed to applyState. It is null until the first call, so the first call always
     * gets past the equality check.
     */
    private FolioDocument.ContentState state;
    private float stateTransitionDuration = 0.5f;
	public final String lastUpdated;
    public final String identifier = "landscapeBounds";

	protected String type;
    protected FolioItem parent2;
	private final Rect portraitBounds;
	private final Rect landscapeBounds;
	/**
	 * Forces updateVisibility to run its delayed check even when visibility is unchanged. It is
	 * set there and cleared only through setDirty.
	 */
	private boolean dirty;

	protected boolean autoStart;
	/**
	 * Given in seconds; autoStart converts it to milliseconds.
	 */
	protected double autoStartDelay;

	private FolioDocument.LayoutMode scalingBehavior;
	/**
	 * assets and thumbnails stay null when the data element has no overlayAsset or pdfThumbnail
	 * elements, so callers of getAssets and getThumbnails must allow for null.
	 */
	private List assets;
	private List thumbnails;
	private RuleData matchRule = null;
	/**
	 * Maps an onevent name such as click or enterview to its ActionData. It is null when no event
	 * produced an action.
	 */
	private Map actions;
	/**
	 * Starts as GONE and changes only through updateVisibility.
	 */
	private int visibility = View.GONE;

	/**
	 * Handed to DelayedTask on each visibility change. The list is maintained by addOverlayView
	 * and removeOverlayView.
	 */
	private final List overlayViews = new ArrayList();
	private final List listeners = new ArrayList();

	private OverlayPlayer player = null;

	private ActionData currentAction = null;
	/**
	 * Becomes true after playNow or a startPlayback with a player, and false after stop or pause.
	 * autoStart schedules nothing while it is true.
	 */
	private boolean started = false;

	/**
	 * Reads id, type and lastUpdated as attributes. It then reads the bounds, the autoStart
	 * settings and finally the data element through parseData. parent is kept in parent2 as well
	 * as being passed to the super constructor.
	 */
	public OverlayData(FolioItem parent, Element element)
	{
		super(parent, element);
		this.folioId = element.getAttribute("id");
		type = element.getAttribute("type");
		lastUpdated = element.getAttribute("lastUpdated");
		
        Log.d("ReaderApp", String.format("OverlayData - %s/%s, lastUpdated: %s", type, folioId, lastUpdated));
		
        this.parent2 = parent;

		// getElementsByTagName searches all descendants, so item(0) is the first match in document
		// order and is null when there is none. AttributeUtil.getRectangle receives that possible
		// null.
		Element portraitElement = (Element) element.getElementsByTagName("portraitBounds").item(0);
		portraitBounds = AttributeUtil.getRectangle(portraitElement);

		Element landscapeElement = (Element) element.getElementsByTagName("landscapeBounds").item(0);
		landscapeBounds = AttributeUtil.getRectangle(landscapeElement);

		autoStart = AttributeUtil.getBooleanElement(element, "autoStart", false, true);
		autoStartDelay = AttributeUtil.getDoubleElement(element, "autoStartDelay", 0.0, true);

		parseData(element);
	}

	/**
	 * Chooses the subclass from the type attribute; for example, "video" builds VideoOverlayData
	 * and "webview" is handed to WidgetOverlay.createOverlay. Any exception thrown during
	 * construction is logged and turns into a null result, so callers must skip null overlays.
	 */
	public static OverlayData create(FolioItem parent, Element element)
	{
		OverlayData result = null;
		try
		{
			String overlayType = element.getAttribute("type");
			switch (overlayType)
			{
				case "image":
					result = new ImageOverlayData(parent, element);
					break;

				case "imagepan":
					result = new ViewportOverlayData(parent, element);
					break;

				case "panorama":
					result = new PanoramaOverlayData(parent, element);
					break;

				case "360":
					result = new ThreesixtyOverlayData(parent, element);
					break;

				case "video":
					result = new VideoOverlayData(parent, element);
					break;

				case "webview":
					result = WidgetOverlay.createOverlay(parent, element);
					break;

				case "audio":
					result = new AudioOverlayData(parent, element);
					break;

				case "button":
					result = new ButtonOverlayData(parent, element);
					break;

                case "hyperlink":
                    result = new HyperlinkOverlayData(parent, element);
                    break;

				case "slideshow":
					result = new SlideShowOverlayData(parent, element);
					break;

				case "container":
					result = new ContainerOverlayData(parent, element);
					break;

				// Unknown types are reported through Check. If that call returns, they are still
				// built as a plain OverlayData with no type-specific data.
				default:
					Check.isTrue(false, String.format("OverlayData.Create - unknown overlay type '%s' was ignored", overlayType));
					result = new OverlayData(parent, element);
					break;
			}
		}
		catch (Exception e)
		{
			Log.e("ReaderApp", String.format("OverlayData - can't create overlay from %s, message: ", element.getTagName()), e);
			result = null;
		}
		return result;
	}

	/**
	 * Tags the new view with the identifier so that findOrCreateView can find it again with
	 * findViewWithTag. A null view is returned untagged.
	 */
	private BaseOverlay buildView(Context context, PageContext pageContext, ActionContext actionContext, Object tag,
								  boolean playable, float ghostTransitionDuration, FolioResources folioResources, FolioPageContainer folioPageView,
                                  PPFolioViewPager viewPager)
	{
		BaseOverlay result = BaseOverlay.createOverlay(context, actionContext, pageContext, this,
				playable, ghostTransitionDuration, folioResources, folioPageView, viewPager);
		if (result != null) result.setTag(tag);
		return result;
	}

	/**
	 * Places every actiongroup element before every action element, which gives actiongroups
	 * priority when parseActions takes the first entry. Example: an onevent holding one action and
	 * one actiongroup yields [actiongroup, action].
	 */
	private List mergeNodes(NodeList actiongroups, NodeList actions)
	{
		List result = new ArrayList();
		// list with all actiongroups
		for (int i = 0; i < actiongroups.getLength(); i++)
		{
			result.add((Element) actiongroups.item(i));
		}

		// list with all actions
		for (int i = 0; i < actions.getLength(); i++)
		{
			result.add((Element) actions.item(i));
		}
		return result;
	}

	private boolean isContentActive()
	{
		return state == FolioDocument.ContentState.ContentActive;
	}

	private boolean isShown()
	{
		return visibility == View.VISIBLE;
	}

	private boolean isActiveAndShown()
	{
		return isContentActive() && isShown();
	}

	/**
	 * The callback reads visibility and content state when it is invoked, not when the check is
	 * scheduled. Shown and active leads to autoStart. Shown but inactive just answers the
	 * callback. Hidden pauses the player before answering.
	 */
	private void startDelayedCheck(double latency, Callback callback)
	{
		DelayedTask task = new DelayedTask(overlayViews, latency, new Callback() {
			@Override
			public void accept(Object arg) {
				if (checkShown(OverlayData.this)) {
					if (checkContentActive(OverlayData.this)) { // shown and active: auto start
						autoStartAfterDelay(OverlayData.this, callback);
					} else { // shown but not active: nothing to do
						if (callback != null) callback.accept(null);
					}
				} else { // hidden: pause the player
					pausePlayback(null);
					if (callback != null) callback.accept(null);
				}
			}
		});
		task.runAll();
	}

    /**
     * Casts the player to a View to read the current orientation and display size, so the player
     * must be a View. Example: bounds (100,100,300,300) on a 1080x1920 display overlap the screen,
     * while (2000,0,2100,100) do not. Missing bounds give an empty Rect, and Rect.intersect
     * returns false for it.
     */
    private boolean isOnScreen()
    {
        int humanOrientation = ((View)player).getContext().getResources().getConfiguration().orientation;
        boolean isLandscape = humanOrientation == Configuration.ORIENTATION_LANDSCAPE;
        Rect bounds = getBounds(isLandscape);
        DisplayMetrics metrics = ((View)player).getContext().getResources().getDisplayMetrics();
        Rect screenRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        // Rect.intersect also shrinks screenRect to the overlap. That has no effect outside this
        // method because screenRect is local.
        return screenRect.intersect(bounds);
    }

    private boolean canPlayOnScreen()
    {
        return player != null && isOnScreen();
    }

	private void parseAssets(Element root, Element altRoot)
	{
		NodeList assetElements = root.getElementsByTagName("overlayAsset");
		if (assetElements.getLength() > 0)
		{
			assets = new ArrayList();
			for (int i = 0; i < assetElements.getLength(); i++)
			{
				Element element = (Element) assetElements.item(i);
				ImageAssetData asset = new ImageAssetData(this, element, altRoot);
				assets.add(asset);
			}
		}
	}

	/**
	 * A bindings element counts only if it is a direct child of the data element, because
	 * getElementsByTagName would also return bindings nested deeper. For each onevent, only the
	 * first merged element becomes its ActionData. A later onevent with the same name replaces an
	 * earlier one when its action is created.
	 */
	private void parseActions(Element root)
	{
		NodeList bindingList = root.getElementsByTagName("bindings");
		if (bindingList.getLength() > 0 && (bindingList.item(0).getParentNode() == root))
		{
			Element bindingElement = (Element) bindingList.item(0);

			// parsing rules
			NodeList match = bindingElement.getElementsByTagName("match");
			// Only the first match element below bindings becomes the match rule.
			if (match.getLength() > 0) 
			{
				Element matchElement = (Element) match.item(0);
				matchRule = RuleData.parse(this.folioId, matchElement);
			}

			// parsing events
			actions = new HashMap();
			NodeList events = bindingElement.getElementsByTagName("onevent");
			for (int index = 0; index < events.getLength(); ++index)
			{
				Element activateElement = (Element) events.item(index);
				String type = activateElement.getAttribute("name");
				Check.isTrue(type.equals("click") || type.equals("enterview") || type.equals("doubleclick"), "<onevent type='" + type + "' /> is not recognized");

				List actionGroups = mergeNodes(activateElement.getElementsByTagName("actiongroup"), activateElement.getElementsByTagName("action"));
				if (actionGroups != null && actionGroups.size() > 0)
				{
					Element actionGroup = (Element) actionGroups.get(0);
					if (actionGroup != null)
					{
						ActionData action = ActionData.create(this, actionGroup);
						if (action != null) actions.put(type, action);
					}
				}
			}
			// An empty map is replaced by null, so getActions returns null rather than an empty
			// map.
			if (actions.size() < 1) actions = null;
		}

	}

	/**
	 * Reads the first data element found at any depth. When there is none, stateTransitionDuration
	 * keeps 0.5, and scalingBehavior, assets, thumbnails, matchRule and actions all stay null.
	 */
	private void parseData(Element root)
	{
		Element dataElement = (Element) root.getElementsByTagName("data").item(0);
		if (dataElement != null)
		{
			stateTransitionDuration = (float) AttributeUtil.getDoubleElement(dataElement, "stateTransitionDuration", 0.5, true);
			scalingBehavior = (FolioDocument.LayoutMode) AttributeUtil.getEnumElement(dataElement, "scalingBehavior", defaultScalingBehavior, FolioDocument.LayoutMode.class, true);

			// Alternates come from the first overlayAssetAlternates element, which may be null.
			// The same element is used for both asset and thumbnail parsing.
			Element altRoot = (Element) dataElement.getElementsByTagName("overlayAssetAlternates").item(0);
			parseAssets(dataElement, altRoot);
			parseThumbnails(dataElement, altRoot);
			parseActions(dataElement);
		}
	}

	private void parseThumbnails(Element root, Element altRoot)
	{
		NodeList thumbnailsElements = root.getElementsByTagName("pdfThumbnail");
		if (thumbnailsElements.getLength() > 0)
		{
			thumbnails = new ArrayList();
			for (int i = 0; i < thumbnailsElements.getLength(); i++)
			{
				Element element = (Element) thumbnailsElements.item(i);
				thumbnails.add(new ImageAssetData(this, element, altRoot));
			}
		}
	}

    /**
     * These static bridges are called from the anonymous callback in startDelayedCheck.
     */
    static void autoStartAfterDelay(OverlayData data, Callback callback)
    {
        data.autoStart(callback);
    }

	static boolean checkContentActive(OverlayData data)
	{
		return data.isContentActive();
	}

	static boolean checkShown(OverlayData data)
	{
		return data.isShown();
	}
	
	/**
	 * Posts to the main looper so playback starts on the UI thread. The state is checked again
	 * when the delay ends, because the overlay may have been hidden or deactivated in the
	 * meantime; in that case nothing plays.
	 */
	private void runAfterDelay(long delay, final Callback callback)
    {
        Handler myHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (isActiveAndShown()) OverlayData.this.playNow(callback, false);
            }
        };
        myHandler.postDelayed(myRunnable, delay);
    }

    /**
     * Example: an autoStartDelay of 1.25 becomes 1250 ms, and the cast truncates, so 0.0004 s
     * becomes 0 ms. When autoStart is off or playback has already started, the callback is
     * answered at once instead.
     */
    private void autoStart(Callback callback)
	{
        long msDelay = (long)(autoStartDelay * 1000);
		if (autoStart && !started) runAfterDelay(msDelay, callback);
		else if (callback != null) callback.accept(null);
	}

	/**
	 * Runs the enterview action, if there is one, with a null argument. applyState calls this each
	 * time the overlay becomes active and shown.
	 */
	private void performEnterViewAction()
	{
		if (actions != null && actions.containsKey("enterview"))
		{
			ActionData current = (ActionData) actions.get("enterview");
			Log.d("ReaderApp", String.format("OverlayView.SetRenderingMode - performing enterview action: %s", current));
			current.execute(null);
		}
	}

	public void addOverlayView(PositionListener view)
	{
		overlayViews.add(view);
	}

	public Map getActions()
	{
		return actions;
	}

	public List getAssets()
	{
		return assets;
	}

	public double getAutoStartDelay()
	{
		return autoStartDelay;
	}

	/**
	 * Never returns null, because a missing rectangle yields a new empty Rect. A present rectangle
	 * is returned as the stored instance itself, so callers that change it change the overlay's
	 * bounds.
	 */
	public Rect getBounds(boolean landscape)
	{
		Rect result;
		if (landscape)
		{
			result = landscapeBounds == null ? new Rect() : landscapeBounds;
		}
		else
		{
			result = portraitBounds == null ? new Rect() : portraitBounds;
		}
		return result;
	}

	public Rect getLandscapeBounds()
	{
		return landscapeBounds;
	}

	public RuleData getMatchRule()
	{
		return matchRule;
	}

	public List getThumbnails()
	{
		return thumbnails;
	}

	public Rect getPortraitBounds()
	{
		return portraitBounds;
	}

	public FolioDocument.ContentState getState()
	{
		return state;
	}

	public String getIdentifier()
	{
		return getId();
	}

	public float getStateTransitionDuration()
	{
		return stateTransitionDuration;
	}

	/**
	 * Reuses a view already in the layout that carries this overlay's id as its tag, and otherwise
	 * builds one. A newly built view is not added to the layout here, and it may be null.
	 */
	public BaseOverlay findOrCreateView(Context context, PageContext pageContext, ActionContext actionContext, ViewGroup layout,
                                        boolean playable, float ghostTransitionDuration, FolioResources folioResources, FolioPageContainer folioPageView, PPFolioViewPager viewPager)
	{
		Object identifier = getIdentifier();

		BaseOverlay result = (BaseOverlay) layout.findViewWithTag(identifier);
		if (result == null)
		{
			result = buildView(context, pageContext, actionContext, identifier, playable, ghostTransitionDuration, folioResources, folioPageView, viewPager);
		}

		return result;
	}

	public String getType()
	{
		return type;
	}

	public int getVisibility()
	{
		return visibility;
	}

	/**
	 * A ContentStackData parent shows its overlays only in ContentVisible or ContentActive. Every
	 * other state maps to GONE.
	 */
	int visibilityOf(ContentStackData parent)
	{
		FolioDocument.ContentState state = parent.getContentState();
		boolean isShown = state == FolioDocument.ContentState.ContentVisible
				|| state == FolioDocument.ContentState.ContentActive;
		return isShown ? View.VISIBLE : View.GONE;
	}

	/**
	 * Example: under a ContentStackData in ContentActive the result is VISIBLE. Under a
	 * ContainerOverlayData it copies that container's stored visibility. With no parent it is
	 * GONE, and any other parent type gives VISIBLE.
	 */
	int computeVisibility()
	{
		FolioItem parent = getParent();
		int result;
		if (parent != null)
		{
			boolean isContainer = parent instanceof ContentStackData;
			if (isContainer)
			{
				result = visibilityOf((ContentStackData) parent);
			}
			else
			{
				boolean isContainerOverlayData = parent instanceof ContainerOverlayData;
				if (isContainerOverlayData)
				{
					result = ((ContainerOverlayData) parent).getVisibility();
				}
				else
				{
					result = View.VISIBLE;
				}
			}
		}
		else
		{
			result = View.GONE;
		}

		return result;
	}

	/**
	 * Scales a copy, so the stored bounds stay unchanged, and each edge is truncated to int.
	 */
	public Rect getScaledBounds(float xStretch, float yStretch, boolean isLandscape)
	{
		Rect result = new Rect(getBounds(isLandscape));
		result.left = (int) (result.left * xStretch * yStretch);
		result.top = (int) (result.top * xStretch * yStretch);
		result.right = (int) (result.right * xStretch * yStretch);
		result.bottom = (int) (result.bottom * xStretch * yStretch);
		return result;
	}

	public OverlayPlayer getPlayer()
	{
		return player;
	}

	public boolean isAutoStart()
	{
		return autoStart;
	}

	public boolean isPlaying()
	{
		return started;
	}

	/**
	 * When the computed visibility equals the stored one, the callback is answered at once and no
	 * delayed check starts. The dirty flag is not consulted on this path.
	 */
	@Override
	public void onPositionChanged(double latency, Callback callback)
	{
		int visibility = computeVisibility();
		if (getVisibility() != visibility)
		{
			updateVisibility(visibility, latency, callback, true);
			Logger.debug("FolioData.updateVisibility - " + getType() + "/" + getId() + " - " + visibility);
		}
		else if (callback != null) callback.accept(null);
	}

	/**
	 * started is cleared even when there is no player.
	 */
	public void stopPlayback(Callback callback)
	{
		if (player != null) player.stop(callback);
		started = false;
	}

	protected void notifyAllListeners()
	{
		notifyListeners(null);
	}

	/**
	 * Passes the event type unchanged to each registered listener in registration order;
	 * notifyAllListeners passes null.
	 */
	protected void notifyListeners(String eventType)
	{
		for (OverlayListener listener : (List<OverlayListener>) listeners)
		{
			listener.onEvent(eventType);
		}
	}

	public void removeListener(OverlayListener listener)
	{
		listeners.remove(listener);
	}

	public void removeOverlayView(PositionListener view)
	{
		overlayViews.remove(view);
	}

	/**
	 * started becomes true only when a player exists to receive start.
	 */
	public void startPlayback(Callback callback)
	{
		if (player != null) player.start(callback);
		started = player != null;
	}

	/**
	 * Calls prepare on the outgoing action only when a different action replaces it. Setting the
	 * same action again does nothing extra, and passing null prepares the old action and then
	 * clears it.
	 */
	public void setCurrentAction(ActionData action)
	{
		if ((currentAction != null) && (action != currentAction)) currentAction.prepare();
		currentAction = action;
	}

	/**
	 * The base class handles no named events and always returns false.
	 */
	public boolean handleEvent(String name, String action, Callback callback)
	{
		return false;
	}

	public void setDirty(boolean flag)
	{
		dirty = flag;
	}

	public void setPlaying(boolean flag)
	{
		started = flag;
	}

	/**
	 * A repeated state is ignored. Otherwise the new state is stored before super.applyState runs.
	 * Then, if the overlay is both active and shown, it starts auto play, runs the enterview
	 * action and passes the state to every bound action. In all other cases it stops playback.
	 */
	@Override
	public void applyState(FolioDocument.ContentState state, boolean forceAnimate)
	{
		if (this.state == state) return;
		this.state = state;
		super.applyState(state, forceAnimate);
		if (isActiveAndShown())
		{
			autoStart(null);
			performEnterViewAction();
            if (actions != null) {
                for (ActionData action : (Collection<ActionData>) actions.values())
                {
                    action.applyState(state, forceAnimate);
                }
            }
		}
		else
		{
			stopPlayback(null);
		}
	}

	/**
	 * A change of visibility, or a pending dirty flag, stores the value and starts the delayed
	 * check, which later auto-starts, pauses or just answers the callback. Otherwise the callback
	 * is answered immediately.
	 */
	public void updateVisibility(int visibility, double latency, Callback callback, boolean executeAction)
	{
        if ((visibility == this.visibility) && !dirty)  // el registro referente a la visibilidad no ha cambiado
        {
            if (callback != null) callback.accept(null);
        }
        else
        {
            this.visibility = visibility;
            dirty = true;
            startDelayedCheck(latency, callback);
        }
	}

	public void setPlayer(OverlayPlayer player)
	{
		this.player = player;
	}

	public void seek(float toWhere, Callback callback)
	{
		if (player != null) player.seek(toWhere, callback);
	}

	/**
	 * Plays only when a player is set and its bounds overlap the screen. Otherwise neither the
	 * player nor started changes, and the callback is not passed on.
	 */
	public void playNow(Callback callback, boolean blocking)
    {
        if(canPlayOnScreen())
        {
            player.play(callback, blocking);
            started = true;
        }
    }

	public void pausePlayback(Callback callback)
	{
		if (player != null) player.pause(callback);
		started = false;
	}

	public void addListener(OverlayListener listener)
	{
		listeners.add(listener);
	}
}
