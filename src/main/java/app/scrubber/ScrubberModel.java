package app.scrubber;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.SeekBar;
import android.widget.TextView;

import issue.IssueProvider;
import reader.ReaderCallback;

import logging.Logger;

import app.reader.base.AnimRes;
import app.reader.base.BaseReaderActivity;
import app.reader.base.ImageSwitcherFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A utility class designed to manage the Scrubber.
 */
public class ScrubberModel implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

  /** The host {@link BaseReaderActivity} for this menu. */
  private final BaseReaderActivity host;

  /** The {@link ImageSwitcher} used by the scrubber. */
  private final ImageSwitcher imageSwitcher;

  /** An {@link IssueProvider} supplying the page images and the page count. */
  private final IssueProvider pageSource;

  /** An instance of the reader's callback handler. */
  private final ReaderCallback listener;

  /** A text view containing the current page. */
  private final TextView pageLabel;

  /** A timer instance that schedules page loads. */
  private Timer timer = new Timer();

  /** Denotes whether the scrubber event has been sent yet or not. */
  private boolean notified;

  /** Denotes whether the next progress change should be suppressed. */
  private boolean skipNextChange;

  /** Denotes the currently active progress value. */
  private int progress;

  /** Denotes whether the user is currently touching the Seekbar. */
  private boolean touching;

  /**
   * Creates a new {@link ScrubberModel} instance.
   * 
   * @param host the current {@link BaseReaderActivity} instance
   * @param listener the reader's callback handler
   * @param pageSource an {@link IssueProvider} containing information about the downloaded issue
   * @param imageSwitcher an {@link ImageSwitcher} which will represent the scrubber's content
   * @param pageLabel a text view showing the current page number
   */
  public ScrubberModel(final BaseReaderActivity host, final ReaderCallback listener,
      final IssueProvider pageSource, final ImageSwitcher imageSwitcher, final TextView pageLabel) {
    this.host = host;
    this.imageSwitcher = imageSwitcher;
    this.pageSource = pageSource;
    this.listener = listener;
    this.pageLabel = pageLabel;
    this.setupImageSwitcher();
  }

  /**
   * Initialises the image switcher that backs the scrubber component.
   */
  private void setupImageSwitcher() {
    // A ViewSwitcher holds at most two children, so old views are removed before the factory adds
    // its pair.
    this.imageSwitcher.removeAllViews();
    this.imageSwitcher.setFactory(new ImageSwitcherFactory(this.host));
    final Animation inAnimation = AnimationUtils.loadAnimation(this.host, AnimRes.enter);
    final Animation outAnimation = AnimationUtils.loadAnimation(this.host, AnimRes.exit);
    // The new page fades in within 100 ms and the old one leaves within 150 ms.
    inAnimation.setDuration(100);
    inAnimation.setStartOffset(0);
    outAnimation.setDuration(150);
    this.imageSwitcher.setInAnimation(inAnimation);
    this.imageSwitcher.setOutAnimation(outAnimation);
  }

  @Override
  public void onProgressChanged(final SeekBar seekBar, final int pos, final boolean user) {
    // Programmatic progress changes are ignored, so only user drags preview or load pages.
    if (user) {
      // The preview updates even when the change itself is suppressed.
      this.showPage(pos);
      // A suppressed change leaves progress, loading and notification untouched. The flag clears
      // below either way, so it covers exactly one user change.
      if (!this.skipNextChange) { // Suppress the notification event.
        this.progress = pos;
        // While a finger is down, the load waits for ACTION_UP in onTouch.
        if (!this.touching) {
          this.scheduleLoad(pos);
        }
        // PageLoadTask resets this flag, so each scrub session reports its start once.
        if (!this.notified) { // Ensure we only send the notification if it hasn't been sent yet.
          this.notified = true;
          this.host.getMenuHelper().onScrubbingStarted();
        }
      }
      this.skipNextChange = false; // Reset
    }
  }

  /**
   * Sets the value of the suppression flag, preventing the next progress change notification.
   */
  public void suppressNextChange() {
    this.skipNextChange = true;
  }

  /**
   * Drops a page load that is still waiting to run; a later change schedules a new one.
   */
  public void cancel() {
    this.timer.cancel();
  }

  /**
   * Schedules a page to load inside the scrubber after a short delay. If calls to this method
   * are made in quick succession, they will replace each other allowing the user to scroll through
   * pages quickly until they have settled on the desired page.
   * 
   * @param page the page number to load
   */
  private void scheduleLoad(final int page) {
    // A cancelled Timer can't schedule again, so a fresh one replaces it.
    this.timer.cancel(); // Cancel any previous timers
    this.timer = new Timer();
    // A 500 ms delay means only the page the user settles on gets loaded.
    this.timer.schedule(new PageLoadTask(page), 500);
  }

  /**
   * Displays the requested page within the scrubber.
   * 
   * @param page the page to show within the scrubber
   */
  private void showPage(final int page) {
    final Uri path = this.pageSource.getPageImage(page);
    // A null path and Uri.EMPTY both clear the image instead of showing a stale page.
    if (path != null && path != Uri.EMPTY) {
      try {
        this.imageSwitcher.setImageURI(path);
      } catch (OutOfMemoryError ome) {
        Logger.warn("OutOfMemoryError rendering the scrubber image. Trying to GC");
        // Help the GC free up some memory.
        System.gc();
      }
    } else {
      this.imageSwitcher.setImageDrawable(null); // Clear any previous image
    }
    // Pages are zero-based here, so page 0 of 12 reads "1 / 12".
    this.pageLabel.setText(String.format("%1$d / %2$d", page + 1, this.pageSource.getPageCount()));
  }

  @Override
  public void onStartTrackingTouch(final SeekBar seekBar) {
    // Nothing to do
  }

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar) {
    // This and ACTION_UP may both schedule a load; the later call replaces the earlier one.
    this.progress = seekBar.getProgress();
    this.scheduleLoad(this.progress);
  }

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    // ACTION_MASK strips the pointer index bits, so multi-touch events compare correctly.
    final int action = MotionEvent.ACTION_MASK & event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      this.touching = true;
    } else if (action == MotionEvent.ACTION_UP) {
      this.touching = false;
      this.scheduleLoad(this.progress);
    }
    // Returning false lets the SeekBar still receive and handle the touch.
    return false; // Continue propagation
  }

  /**
   * A {@link TimerTask} that handles loading page content into the scrubber.
   */
  private class PageLoadTask extends TimerTask {

    /** The page number to load. */
    private final int page;

    /**
     * Creates a new {@link PageLoadTask} instance.
     * 
     * @param page the page to be loaded
     */
    public PageLoadTask(final int page) {
      this.page = page;
    }

    @Override
    public void run() {
      // This runs on the Timer thread, not the UI thread.
      notified = false;
      // The page change touches views, so it is handed to the UI thread.
      host.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          host.getMenuHelper().goToPage(page, false);
        }
      });
    }

  }

}
