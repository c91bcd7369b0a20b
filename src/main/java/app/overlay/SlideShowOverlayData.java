/*
 * Extends an overlay with a slideshow made of per-orientation button layouts, playback settings
 * read from the overlay element, and a slide cursor (slideIndex and loopIndex). The cursor steps
 * through the image assets of one orientation. Advancing happens either from a java.util.Timer,
 * started when the overlay becomes active and visible with autoStart, or from selectSlide when a
 * layout button is chosen. Each selected slide is announced to registered listeners through
 * onLinkOpened with the image's URI and type. Moving to ContentInvisible stops the timer and
 * resets the cursor.
 */
package app.overlay;

import android.graphics.Rect;
import android.view.View;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.LinkListener;
import com.ralsavia.folioreader.view.overlays.SlideshowOverlay;

import debug.Check;
import app.overlay2.AttributeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SlideShowOverlayData extends OverlayData
{
	/**
	 * Layout for one orientation: a display rectangle plus the buttons found anywhere below the
	 * layout element. Buttons are kept in document order, so a button index matches its position
	 * in the markup.
	 */
	public class SlideShowLayout
	{
        /**
         * Each button holds a rectangle and several ids. targetID is what getButtonId returns to
         * selectSlide, and defaultID is what getTargetSlide looks up among the assets.
         */
        private class ButtonData
        {
            private final Rect rect;
            private final String defaultId;
            private final String selectedId;
            private final String targetId;
            private final boolean stopEnabled;

            static Rect rectOf(ButtonData what)
            {
                return what.getRect();
            }

            static String defaultIdOf(ButtonData what)
            {
                return what.getDefaultId();
            }

            static String targetIdOf(ButtonData what)
            {
                return what.getTargetId();
            }

            private Rect getRect() {
                return rect;
            }

            private String getDefaultId() {
                return defaultId;
            }

            private String getTargetId()
            {
                return targetId;
            }

            private ButtonData(Element element)
            {
                this.targetId = element.getAttribute("targetID");
                this.defaultId = element.getAttribute("defaultID");
                this.selectedId = element.getAttribute("selectedID");
                this.stopEnabled = AttributeUtil.getBooleanAttribute(element, "stopEnabled", false);
                // stopEnabled, like the overlay flags checked in the outer constructor, is read
                // and then passed to Check, which expects its default value.
                Check.isTrue(!this.stopEnabled, "SlideShowOverlayButtonData: attribute stopEnabled is " + stopEnabled);
                Element rect = (Element) element.getElementsByTagName("rectangle").item(0);
                this.rect = AttributeUtil.getRectangle(rect);
            }
        }

        private final List buttons = new ArrayList();
		private Rect displayBounds;

		public SlideShowLayout(Element element)
		{
			NodeList displayBoundList = element.getElementsByTagName("displayBounds");
			if (displayBoundList.getLength() > 0)
            {
				// Takes the first rectangle inside the first displayBounds element. displayBounds
				// stays null when the layout has no displayBounds element.
				Element bounds = (Element)((Element) displayBoundList.item(0)).getElementsByTagName("rectangle").item(0);
				displayBounds = AttributeUtil.getRectangle(bounds);
			}

			NodeList buttonList = element.getElementsByTagName("button");
            for (int i = 0; i < buttonList.getLength(); i++)
            {
                Element node = (Element) buttonList.item(i);
                ButtonData buttonData = new ButtonData(node);
                buttons.add(buttonData);
            }
		}

		/**
		 * Returns the first asset whose id equals the button's defaultID, or null when none
		 * matches. index must be a valid button index.
		 */
		public ImageAssetData getTargetSlide(int index)
		{
			String targetId = ButtonData.defaultIdOf((ButtonData) buttons.get(index));

			ImageAssetData result = null;
			List assets = getAssets();
			for (Object o : assets)
            {
                ImageAssetData asset = (ImageAssetData) o;
                if (asset.getId().equals(targetId))
                {
                    result = asset;
                    break;
                }
            }
			return result;
		}

		public int getButtonCount()
        {
			return buttons.size();
		}

        public int getHeight()
        {
            return displayBounds.height();
        }

        public int getLeft()
        {
            return displayBounds.left;
        }
        
        /**
         * Returns a new empty Rect when the layout has no buttons, and otherwise the button's
         * stored Rect itself.
         */
        public Rect getButtonRect(int i)
        {
            Rect result = new Rect();
            if ( (buttons != null) && (buttons.size() > 0) )
            {
                ButtonData currentButton = (ButtonData)buttons.get(i);
                result = ButtonData.rectOf(currentButton);
            }
            return result;
        }
        
        /**
         * With no buttons the result is an empty string. selectSlide treats that as a slide id,
         * not as nextSlide.
         */
        public String getButtonId(int i)
        {
            String result = "";
            if ( (buttons != null) && (buttons.size() > 0) )
            {
                ButtonData currentButton = (ButtonData)buttons.get(i);
                result = ButtonData.targetIdOf(currentButton);
            }
            return result;
        }

        public int getTop()
        {
            return displayBounds.top;
        }

        public int getWidth()
        {
            return displayBounds.width();
        }

	}

	/**
	 * Both durations are in seconds; startTimer converts them to milliseconds.
	 */
	private final double crossFadeDelay;
	private final double autoTransitionDuration;

	/**
	 * loopCount defaults to 1 and is the number of full passes the timer makes. loopIndex counts
	 * completed passes and is reset only on ContentInvisible.
	 */
	private final int loopCount;
	private int loopIndex;
	private final int selectedHighlight;

	private final boolean crossFadeImages;
	private final boolean reverseImageOrder;

	private final boolean drawHighlight;
	private final boolean tapEnabled;
	private final boolean swipeEnabled;
	private final boolean swipeStop;
	private final boolean defaultSelected;

	private SlideShowLayout portraitLayout;
	private SlideShowLayout landscapeLayout;

	/**
	 * Position, within the current orientation's ordered slide list, of the next slide that
	 * advanceSlide will announce.
	 */
	private int slideIndex = 0;

	private final List slideListeners = new ArrayList();
	/**
	 * Set by startTimer and cleared by stopTimer. A cancelled Timer cannot be reused, so
	 * startTimer always creates a new one.
	 */
	private Timer timer;

	/**
	 * After the common overlay parsing, reads the slideshow settings from elements of the overlay
	 * element. It then builds a layout for each orientation that has a layout element; a missing
	 * one leaves that layout null, and getLayout returns that null.
	 */
	public SlideShowOverlayData(FolioItem parent, Element node)
	{
		super(parent, node);
		this.drawHighlight = AttributeUtil.getBooleanElement(node, "drawHighlight", false, true);
		Check.isTrue(!this.drawHighlight, "SlideShowOverlayData - DrawHighlight flag is not supported");
		this.selectedHighlight = AttributeUtil.getIntElement(node, "selectedHighlight", 0, true);
		Check.isTrue(this.selectedHighlight == 0, "SlideShowOverlayData - SelectedHighlight is not supported");
		this.crossFadeImages = AttributeUtil.getBooleanElement(node, "crossFadeImages", true, true);
		this.crossFadeDelay = AttributeUtil.getDoubleElement(node, "crossFadeImagesDelay", 0.0, true);
		this.autoTransitionDuration = AttributeUtil.getDoubleElement(node, "autoTransitionDuration", 0.0, true);
		this.loopCount = AttributeUtil.getIntElement(node, "loopCount", 1, true);
		this.reverseImageOrder = AttributeUtil.getBooleanElement(node, "reverseImageOrder", false, true);
		this.tapEnabled = AttributeUtil.getBooleanElement(node, "tapEnabled", false, true);
		Check.isTrue(!this.tapEnabled, "SlideShowOverlayData - TapEnabled flag is not supported");
		this.swipeEnabled = AttributeUtil.getBooleanElement(node, "swipeEnabled", false, true);
		Check.isTrue(!this.swipeEnabled, "SlideShowOverlayData - SwipeEnabled flag is not supported");
		this.swipeStop = AttributeUtil.getBooleanElement(node, "swipeStop", false, true);
		Check.isTrue(!this.swipeStop, "SlideShowOverlayData - SwipeStop flag is not supported");
		this.defaultSelected = AttributeUtil.getBooleanElement(node, "defaultSelected", true, true);

		NodeList portraitLayoutList = node.getElementsByTagName("portraitLayout");
		if (portraitLayoutList.getLength() > 0)
		{
			Element portraitElement = (Element) portraitLayoutList.item(0);
			portraitLayout = new SlideShowLayout(portraitElement);
		}

		NodeList landscapeLayoutList = node.getElementsByTagName("landscapeLayout");
		if (landscapeLayoutList.getLength() > 0)
		{
			Element landscapeElement = (Element) landscapeLayoutList.item(0);
			landscapeLayout = new SlideShowLayout(landscapeElement);
		}

	}

	/**
	 * Linear search that returns the first asset with the given id, or null.
	 */
	private ImageAssetData findSlideById(String id)
	{
		ImageAssetData result = null;
		List allAssets = getAssets();
        for (Object o : allAssets)
        {
            ImageAssetData asset = (ImageAssetData) o;
            if (asset.getId().equals(id))
            {
                result = asset;
                break;
            }
        }
		return result;
	}

	/**
	 * Each call announces one slide and moves the cursor. Example with three slides and loopCount
	 * 1: the first three calls announce slides 0, 1 and 2. The third call also wraps slideIndex to
	 * 0 and sets loopIndex to 1, so the fourth call cancels the timer without announcing anything.
	 */
	private void advanceSlide(boolean landscape)
	{
		List slides = getSlidesByFlag(landscape);
		// The list is rebuilt and reordered on every call. selectSlide applies the same reordering
		// so that its positions line up with this one.
		if (!isReverseImageOrder())
			Collections.reverse(slides);
		if (loopIndex == getLoopCount()) {
			stopTimer();
		} else {
			notifySlideListeners((ImageAssetData) slides.get(slideIndex));
			if (++slideIndex == slides.size()) {
				slideIndex = 0;
				++loopIndex;
			}
		}
	}

	/**
	 * Keeps the assets whose landscape flag equals the argument, in asset order. The result is a
	 * fresh list, so reversing it leaves the assets untouched.
	 */
	private List getSlidesByFlag(boolean flag) {
		List result = new ArrayList();
		List allAssets = getAssets();
		for (Object o : allAssets)
		{
			ImageAssetData itemForIndex = (ImageAssetData) o;
			if (itemForIndex.isLandscape() == flag)
			{
				result.add(itemForIndex);
			}
		}
		return result;
	}

	public double getAutoTransitionDuration()
	{
		return autoTransitionDuration;
	}

	public double getCrossFadeDelay()
	{
		return crossFadeDelay;
	}

	public int getSlideIndex()
	{
		return slideIndex;
	}
	
	public SlideShowLayout getLayout(boolean isLandscape)
    {
		return isLandscape ? landscapeLayout : portraitLayout;
    }

	public int getLoopCount()
	{
		return loopCount;
	}

	public boolean isCrossFadeImages()
	{
		return crossFadeImages;
	}

	public boolean isDefaultSelected()
	{
		return defaultSelected;
	}

	public boolean isReverseImageOrder()
	{
		return reverseImageOrder;
	}

	/**
	 * index is a button index in the layout of the given orientation.
	 */
	public void selectSlide(int index, boolean landscape)
	{
		String current = getLayout(landscape).getButtonId(index);
		// "nextSlide" advances in sequence. Any other id jumps straight to that slide, and
		// slideIndex takes that slide's position in the sequence.
		if (!current.equals("nextSlide")) {
			ImageAssetData found = findSlideById(current);
			List slides = getSlidesByFlag(landscape);
			if (!isReverseImageOrder())
				Collections.reverse(slides);
			// If no slide matches, found is null and indexOf gives -1, so neither slideIndex nor
			// the listeners change.
			int position = slides.indexOf(found);
			if (position >= 0) slideIndex = position;
			if (found != null) notifySlideListeners(found);
		} else {
			advanceSlide(landscape);
		}
	}

	public void removeSlideListener(SlideshowOverlay view)
	{
		slideListeners.remove(view);
	}

	/**
	 * super.applyState runs first. The timer branch runs even when super ignored a repeated state,
	 * and the timer == null test stops a second timer from starting. ContentVisible pauses
	 * auto-advance and keeps the position. ContentInvisible also resets slideIndex and loopIndex,
	 * so the next activation starts at the first slide of the first pass.
	 */
	@Override
	public void applyState(FolioDocument.ContentState status, boolean animate)
	{
		super.applyState(status, animate);
		if (status == FolioDocument.ContentState.ContentActive && getVisibility() == View.VISIBLE) {
			if (isAutoStart() && timer == null) startTimer(animate);
		}
		else if (status == FolioDocument.ContentState.ContentVisible) {
			stopTimer();
		}
		else if (status == FolioDocument.ContentState.ContentInvisible) {
			stopTimer();
			slideIndex = loopIndex = 0;
		}
	}

	/**
	 * Listeners are added as SlideshowOverlay but cast to LinkListener here, so each one must
	 * implement LinkListener.
	 */
	private void notifySlideListeners(ImageAssetData image)
	{
		for (LinkListener listener : (List<LinkListener>) slideListeners)
		{
			listener.onLinkOpened(image.getUri(), image.getType());
		}
	}

	/**
	 * Example: an autoStartDelay of 1.5 s and an autoTransitionDuration of 2.0 s give a first run
	 * after 1500 ms and then one every 3500 ms. If both are 0 the period is 0, and the task is
	 * scheduled once, because Timer.schedule rejects a non-positive period.
	 */
	private void startTimer(final boolean animate)
	{
		TimerTask task = new TimerTask()
        {
			@Override
			public void run()
            {
				// The task runs on the Timer's own thread, so advanceSlide and the listeners it
				// notifies run off the main thread.
				advanceSlideFromTimer(SlideShowOverlayData.this, animate);
			}
		};
		timer = new Timer();
		long delay = (long) (getAutoStartDelay() * 1000);
		long period = (long) ((getAutoStartDelay() + getAutoTransitionDuration()) * 1000);
		if (period > 0) timer.schedule(task, delay, period);
		else timer.schedule(task, delay);
	}

	/**
	 * Also works when no timer exists. cancel stops future runs, and dropping the reference lets
	 * applyState start a new timer later.
	 */
	private void stopTimer()
	{
		if (timer != null) timer.cancel();
		timer = null;
	}

	/**
	 * Static bridge called by the TimerTask created in startTimer.
	 */
	static void advanceSlideFromTimer(SlideShowOverlayData slideShow, boolean animate)
	{
		slideShow.advanceSlide(animate);
	}

	public void addSlideListener(SlideshowOverlay view)
	{
		slideListeners.add(view);
	}
}
