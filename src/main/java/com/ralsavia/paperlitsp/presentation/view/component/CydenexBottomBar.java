/*
 * Builds a horizontal row of command buttons from the configuration's command list and opens a
 * command's URL when its button is clicked. Outside edit mode the constructor passes the bar to
 * NavigationHub.routeBottomBar. populate must then be called: it stores the activity and
 * live-configuration listener, binds per-section updates, removes old children and adds one button
 * per enabled command. Each button registers colour listeners with that same listener and is kept
 * through a weak reference, so detaching from the window can unregister every button and the bar
 * itself.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;
import app.home2.NavigationHub;
import app.links.RalsaviaLink;
import app.liveconfig.ViewTargetListener;
import app.cydenex.template.CydenexViewFactory;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;
import navigation.Navigator;
import repository.IssueRepository;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar of command buttons built from the configuration's cydenex list; each button
 * opens the link stored in its tag when clicked.
 */
public class CydenexBottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Package-visible and not assigned anywhere in this class; viewFactory is the one consulted,
     * when populate binds a section.
     */
    Navigator navigator;
    IssueRepository issueRepository;
    AppConfiguration configuration;
    CydenexViewFactory viewFactory;

    /**
     * Weak references to each button given live colour listeners, so onDetachedFromWindow can
     * remove them without this list itself keeping the buttons alive.
     */
    private List<WeakReference> liveButtons = new ArrayList<>();
    /**
     * Null until populate stores it; setupButtonLiveListeners dereferences it, so buttons can only
     * be added after it is set.
     */
    private LiveConfigurationListener liveUpdateManager;
    /**
     * Activity from populate, used as the context when a clicked button's link is opened.
     */
    private PPNativeHomeActivity homeActivity;

    public CydenexBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction; the routing is skipped in the layout editor's edit mode.
        this.registerLiveUpdates();
    }

    /**
     * Walks the command list in order and skips disabled entries; the bar is made visible once an
     * enabled entry exists, so with none its visibility is left unchanged. Two URLs, matched
     * case-insensitively, get dedicated button classes added directly; every other command
     * inflates a layout and adds the whole container, while the button inside it receives the tag
     * and listener.
     */
    private void addCommandButtons(AppConfiguration settings, LayoutInflater inflater) {
        PPButton theButton;
        List<ToolbarCommand> buttons = settings.getCydenexList();
        for (ToolbarCommand buttonEntry : buttons) {
            if (!buttonEntry.isEnabled()) continue;
            this.setVisibility(View.VISIBLE);
            // This dedicated button gets no title from the command.
            if (buttonEntry.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                theButton = new BottomBarButton(this.getContext());
                this.addView(theButton);
            } else if (buttonEntry.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")) {
                theButton = new BillingButton(this.getContext());
                theButton.setText(buttonEntry.getTitle());
                this.addView(theButton);
            } else {
                // Inflated without a parent; the container is attached by the addView below.
                View containerView = inflater.inflate(R.layout.bottom_command_view, null, false);
                theButton = (PPButton)containerView.findViewById(R.id.bottom_command);
                theButton.setText(buttonEntry.getTitle());
                this.addView(containerView);
            }
            // For the directly added buttons these are the params addView generated for this
            // LinearLayout; in the inflated case they are the button's params inside its
            // container.
            LayoutParams lParams = (LayoutParams)theButton.getLayoutParams();
            // Top and bottom margins are 8dp converted to pixels; left and right are passed as 8
            // pixels unconverted.
            lParams.setMargins(8, PPUtilities.dpToPx(this.getContext(), 8), 8, PPUtilities.dpToPx(this.getContext(), 8));
            // onClick reads this URL back from the tag to open the link.
            theButton.setTag(buttonEntry.getUrl());
            theButton.setOnClickListener(this);
            this.setupButtonLiveListeners(theButton);
        }
    }

    /**
     * Does nothing when viewFactory is null, so the bar then gets no per-section configuration
     * updates.
     */
    private void bindCommandSource(LiveConfigurationListener configListener, int sectionIndex) {
        if (this.viewFactory != null) {
            configListener.bindBackgroundColor(this.viewFactory.getItemPadding(sectionIndex), this);
        }
    }

    private void clearButtons() {
        this.removeAllViews();
    }

    /**
     * Registers two listeners for this button: the accent tint key sets text colour and border
     * stroke, the accent background key sets fill colour. Both cast the button background to
     * GradientDrawable, so the button must use one.
     */
    private void setupButtonLiveListeners(PPButton targetButton) {
        this.liveUpdateManager.register(R.string.key_accent_tint_color_1, new ViewTargetListener(targetButton){

            @Override
            public void bind(Object value) {
                int defaultColor = ViewThemeUtils.getResourceColor(CydenexBottomBar.this.getContext(), R.color.accent_tint_color_1);
                int adjustedColor = PPUtilities.getColorOrDefault(value.toString(), defaultColor);
                targetButton.setTextColor(adjustedColor);
                GradientDrawable backgroundDrawable = (GradientDrawable)targetButton.getBackground();
                // Border is 2 pixels wide in the same colour as the text.
                backgroundDrawable.setStroke(2, adjustedColor);
            }

        });
        this.liveUpdateManager.register(R.string.key_accent_background_color_1, new ViewTargetListener(targetButton){

            @Override
            public void bind(Object value) {
                int defaultColor = ViewThemeUtils.getResourceColor(CydenexBottomBar.this.getContext(), R.color.accent_background_color_1);
                int backgroundColor = PPUtilities.getColorOrDefault(value.toString(), defaultColor);
                GradientDrawable backgroundDrawable = (GradientDrawable)targetButton.getBackground();
                backgroundDrawable.setColor(backgroundColor);
            }

        });
        this.liveButtons.add(new WeakReference(targetButton));
    }

    public void registerLiveUpdates() {
        if (!this.isInEditMode()) {
            NavigationHub.routeBottomBar(this);
        }
    }

    /**
     * Order matters: the listener is stored before any button is created because each new button
     * registers with it, and old children are removed first so repeated calls do not stack
     * buttons. Inflation uses the application context, not the activity.
     */
    public void populate(PPNativeHomeActivity nativeHomeActivity, AppConfiguration settings, LiveConfigurationListener configListener, int sectionIndex) {
        this.homeActivity = nativeHomeActivity;
        this.liveUpdateManager = configListener;
        this.bindCommandSource(configListener, sectionIndex);
        this.clearButtons();
        LayoutInflater inflater = LayoutInflater.from(nativeHomeActivity.getApplicationContext());
        this.addCommandButtons(settings, inflater);
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the command URL set in addCommandButtons; a malformed URL only prints a
            // stack trace and the click does nothing.
            RalsaviaLink.create(this.homeActivity, (String)v.getTag()).open().execute();
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skipped when populate never ran; removes each listed button, then the bar itself.
        if (this.liveUpdateManager != null) {
            for (WeakReference aLiveButtons : this.liveButtons) {
                this.liveUpdateManager.remove((View)aLiveButtons.get());
            }
            this.liveUpdateManager.remove(this);
        }
    }

}
