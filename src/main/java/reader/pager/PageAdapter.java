/*
 * Supplies ViewPager pages, one per content stack of the current page source, each an inflated
 * layout whose content view is bound to that stack with the adapter's shared zoom, spread flag,
 * bitmap cache, gesture handler and page context. The pager's primary-item callback drives the
 * state: the page it marks becomes currentView and its rendering mode is set to active. Once that
 * page is laid out it receives any pending scroll. Changing the spread mode or the source
 * recomputes the zoom, remembers the current vertical page and forces every page to be rebuilt.
 * Each primary-item change may also try to show an interstitial, which blocks further attempts
 * until a delayed reset.
 */
package reader.pager;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.gesture.GestureDetectors;
import app.host.AppConfiguration;
import app.overlay2.AttributeUtil;
import app.ralsavia.PPApplication;
import app.ui.FolioListener;

import reader.ReaderCallback;

import com.ralsavia.folioreader.ContentStackData;
import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.StackHorScrollView;
import com.ralsavia.folioreader.view.StackVertScrollView;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;

import reader.navigation.ReaderController;

import actions.ActionRegistry;
import app.web.LayoutIds;
import j8.OverlayIds;

import page.PageContext;

import reader.navigation.TouchListener;

import content.StackContainer;

import touch.PageGestureListener;

import java.util.HashMap;
import java.util.Map;

public class PageAdapter extends PagerAdapter {
   /**
    * Whether pages are shown as spreads; set from spreadModes by setSpreadMode and passed to every
    * rendering-mode and zoom call.
    */
   private boolean spread;
   private final ReaderCallback callback;

   // display mode -> flag handed to the content views
   private final Map spreadModes;
   ReaderController reader;
   public app.config2.AppConfiguration configuration;
   private StackContainer pageSource;

   private PageContext pageContext;

   /**
    * Pending scroll requests consumed by applyPendingScroll, where -1 means none; a pending page
    * takes precedence over a pending position.
    */
   private int pendingPage = -1;
   private float pendingOffset = 0.0F;
   private int pendingPosition = -1;

   private final FolioListener bitmapCache;
   private final PPFolioViewPager viewPager;

   private Handler handler;
   private boolean adAllowed;
   /**
    * Set from setSpreadMode's selectPage flag; the next primary-item change then cycles the
    * current page's rendering mode.
    */
   private boolean needsReset;

   /**
    * The page view last made active; it is null until the first setPrimaryItem, and until then
    * every getCurrent accessor returns null.
    */
   private View currentView;
   private TouchListener gestureHandler;
   /**
    * Scale computed in setSpreadMode; only pages bound after that call pick it up.
    */
   private float zoom;

   public PageAdapter(ReaderCallback callback, FolioDocument folio, int pagePosition, PPFolioViewPager viewPager) {
      // Mode 1 is the only key mapped to false; setSpreadMode unboxes the lookup, so a mode
      // without an entry gives null and the cast throws a NullPointerException.
      this.spreadModes = new HashMap() {
         {
            this.put(2, true);
            this.put(1, false);
            this.put(0, true);
            this.put(3, true);
         }
      };
      // Sized from a quarter of the maximum heap in kilobytes, e.g. a 256 MB heap gives 262144 / 4
      // = 65536.
      this.bitmapCache = new FolioListener((int)(Runtime.getRuntime().maxMemory() / 1024L) / 4);
      this.handler = new Handler();
      this.adAllowed = true;
      // The default handler consumes no touches; setGestureHandler replaces it, and only pages
      // instantiated afterwards receive the new one.
      this.gestureHandler = new TouchListener(PPApplication.requireAppInstance().getApplicationContext(), null) {
         public boolean onTouch(View view, MotionEvent event) {
            return false;
         }
      };
      ActionRegistry.register(this);

      this.callback = callback;
      this.viewPager = viewPager;
      // The document itself serves as the initial stack source; getCount and instantiateItem read
      // its stacks.
      this.pageSource = folio;
      this.pageContext = new PageContext();
   }
   /**
    * Runs while currentView still points at the outgoing page, so the zoom reset and the one-shot
    * scroll reset after its next layout apply to that page before activatePage makes the new one
    * current.
    */
   private void attachPage(View pageView) {
      final ContentStackView contentStackView = this.getCurrentContentView();
      final StackHorScrollView horScrollView = this.getCurrentHorScrollView();
      final StackVertScrollView vertScrollView = this.getCurrentVertScrollView();
      contentStackView.resetZoom(this.spread);
      contentStackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
         public void onGlobalLayout() {
            // Removed first so the scroll reset runs only once, not on every later layout pass.
            contentStackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            horScrollView.resetScroll();
            vertScrollView.scrollToY(0);
         }
      });
      this.activatePage(pageView, this.spread);
   }

   /**
    * Unless the page is already invisible, steps it through invisible, visible and active so it is
    * rendered again with the current spread flag; needsReset is cleared either way.
    */
   private void resetRenderingMode() {
      ContentStackView stackView = this.getCurrentContentView();
      if (stackView.getmRenderingMode() != FolioDocument.ContentState.ContentInvisible) {
         stackView.setRenderingMode(FolioDocument.ContentState.ContentInvisible, this.spread);
         stackView.setRenderingMode(FolioDocument.ContentState.ContentVisible, this.spread);
         stackView.setRenderingMode(FolioDocument.ContentState.ContentActive, this.spread);
      }

      this.needsReset = false;
   }

   /**
    * Every getCurrent accessor resolves its view through the page stored here.
    */
   private void activatePage(View pageView, boolean spread) {
      ContentStackView stackView = (ContentStackView)pageView.findViewById(OverlayIds.contentStack);
      stackView.setRenderingMode(FolioDocument.ContentState.ContentActive, spread);
      this.currentView = pageView;
   }

   // Allows the interstitial again after the configured refresh interval (in seconds)
   private void scheduleAdAllow() {
      // Cleared before any check; it becomes true again only through the delayed runnable below,
      // which is scheduled only when tryShow reports success.
      this.adAllowed = false;
      if(PPApplication.requireAppInstance().isConnected() && this.viewPager != null){
         if (!PPInterstitialAdActivity.tryShow(this.viewPager.getContext(), true)) {
            return;
         }

         // The setting is parsed as whole seconds, e.g. 30 becomes a 30000 ms delay; a non-numeric
         // value makes parseInt throw.
         int delay = Integer.parseInt(AppConfiguration.getInstance().getString2("advertising-interstitial-refresh"));
         this.handler.postDelayed(new Runnable() {
            public void run() {
               PageAdapter.this.adAllowed = true;
            }
         }, (long)(delay * 1000));
      }
}

   public void destroyItem(ViewGroup container, int position, Object object) {
      View pageView = (View)object;
      ContentStackView stackView = (ContentStackView)pageView.findViewById(OverlayIds.contentStack);
      // Rendering mode None is set before the view leaves the container.
      stackView.setRenderingMode(FolioDocument.ContentState.None, this.spread);
      container.removeView(pageView);
   }

   public void finishUpdate(ViewGroup container) {
   }

   public int getCount() {
      return this.pageSource.getStacks().size();
   }

   // POSITION_NONE: every page is recreated on notifyDataSetChanged()
   public int getItemPosition(Object object) {
      return -2;
   }

   public FolioListener getBitmapCache() {
      return this.bitmapCache;
   }

   public Object instantiateItem(ViewGroup container, int position) {
      // Inflated without a parent and added by hand; the returned layout is the key that
      // isViewFromObject compares by identity.
      LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService("layout_inflater");
      View pageLayout = inflater.inflate(LayoutIds.pageItem, (ViewGroup)null);
      ContentStackData data = (ContentStackData)this.pageSource.getStacks().get(position);
      // Moves this stack's download to the front, since the pager is about to show this position.
      data.prioritizeDownload();
      StackHorScrollView horScrollView = (StackHorScrollView)pageLayout.findViewById(OverlayIds.horizontalScroll);
      StackVertScrollView vertScrollView = (StackVertScrollView)pageLayout.findViewById(OverlayIds.verticalScroll);
      ContentStackView contentView = (ContentStackView)pageLayout.findViewById(OverlayIds.contentStack);
      RelativeLayout pageContainer = (RelativeLayout)pageLayout.findViewById(OverlayIds.pageContainer);
      PageGestureListener gestureListener = new PageGestureListener(this.reader, this.callback, this);
      GestureDetectors detector = new GestureDetectors(PPApplication.requireAppInstance().getApplicationContext(), gestureListener);
      // Zoom, spread flag and gesture handler are bound here once; because getItemPosition forces
      // recreation, later changes reach existing pages through notifyDataSetChanged.
      contentView.bindStack(data, this.zoom, this.bitmapCache, this.viewPager, this.pageContext, pageContainer, this.spread, horScrollView, vertScrollView, this.gestureHandler, detector);
      container.addView(pageLayout);
      return pageLayout;
   }

   public boolean isViewFromObject(View view, Object obj) {
      return view == obj;
   }

   public ContentStackView getCurrentContentView() {
      return this.currentView != null ? (ContentStackView)this.currentView.findViewById(OverlayIds.contentStack) : null;
   }

   public StackHorScrollView getCurrentHorScrollView() {
      return this.currentView != null ? (StackHorScrollView)this.currentView.findViewById(OverlayIds.horizontalScroll) : null;
   }

   public StackVertScrollView getCurrentVertScrollView() {
      return this.currentView != null ? (StackVertScrollView)this.currentView.findViewById(OverlayIds.verticalScroll) : null;
   }

   public void setZoomAt(int position, int offset) {
      // position is used as a child index, not an adapter position; getChildAt returns null when
      // it is out of range, and then nothing changes.
      View view = this.viewPager.getChildAt(position);
      if (view != null) {
         ContentStackView stackView = (ContentStackView)view.findViewById(OverlayIds.contentStack);
         stackView.onPageOffsetChanged(offset);
      }

   }

   public void applyPendingScroll() {
      ContentStackView stackView = this.getCurrentContentView();
      StackVertScrollView scrollView = this.getCurrentVertScrollView();
      // If either view is missing, the pending values are kept for a later call instead of being
      // cleared.
      if (scrollView != null && stackView != null) {
         if (this.pendingPage != -1) {
            scrollView.animateToPage(this.pendingPage, this.pendingOffset);
         } else if (this.pendingPosition != -1) {
            scrollView.scrollToAndAlign(this.pendingPosition);
         }

         this.pendingPage = -1;
         this.pendingOffset = 0.0F;
         this.pendingPosition = -1;
      }

   }

   /**
    * setSpreadMode reads the new source's dimensions at once and triggers the rebuild.
    */
   public void setPageSource(StackContainer source, int spreadMode, boolean singlePage) {
      this.pageSource = source;
      this.setSpreadMode(spreadMode, singlePage);
   }

   public void setGestureHandler(TouchListener listener) {
      this.gestureHandler = listener;
   }

   public void setPendingPosition(int position) {
      this.pendingPosition = position;
   }

   public void setPendingOffset(int page, float offset) {
      this.pendingPage = page;
      this.pendingOffset = offset;
   }

   /**
    * The first call only activates the page; later calls first apply a requested rendering reset,
    * then switch pages only when a different view becomes primary, since the pager can call this
    * repeatedly for the same page.
    */
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      if (this.currentView == null) {
         this.activatePage((View)object, this.spread);
      } else {
         if (this.needsReset) {
            this.resetRenderingMode();
         }

         if (!this.currentView.equals(object)) {
            this.attachPage((View)object);
         }
      }

      ((View)object).post(new Runnable() {
         public void run() {
            // Runs from the page view's message queue, after this primary-item handling has
            // returned.
            PageAdapter.this.applyPendingScroll();
         }
      });
      if (this.adAllowed) {
         this.scheduleAdAllow();
      }

   }

   public void setSpreadMode(int mode, boolean selectPage) {
      this.spread = (Boolean)this.spreadModes.get(mode);
      this.needsReset = selectPage;
      // The longest and shortest source dimensions feed the scale, e.g. a 2048 x 1536 source
      // passes width 2048 and height 1536.
      int width = this.pageSource.getMaxDimension();
      int height = this.pageSource.getMinDimension();
      this.zoom = AttributeUtil.computeScale(this.viewPager.getContext(), this.spread, width, height);
      StackVertScrollView view = this.getCurrentVertScrollView();
      if (view != null) {
         // Remembers the current vertical page so applyPendingScroll returns to it after the
         // rebuild below; pendingOffset keeps whatever value it last had.
         this.pendingPage = view.getCurrPage();
      }

      this.notifyDataSetChanged();
   }
}
