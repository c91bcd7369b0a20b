package app.cydenex.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config2.LiveConfigurationListener;
import app.paywall.ResultCallback;

/**
 * A collapsible paywall section: a title row over a content layout. Tapping the title opens or
 * closes the content; opening reports to the opening listener so the other sections can close.
 */
public abstract class BaseElementView extends LinearLayout {

    private TextView titleView;
    private TextView titleContentView;
    private View contentView;
    private String title;
    private String titleContent;
    private ResultCallback openingListener;
    private boolean collapsible = true;
    private boolean expanded;

    public BaseElementView(Context context) {
        this(context, null, 0);
    }

    public BaseElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** String resource of the section title. */
    public abstract int getTitleId();

    /** Layout resource of the section content. */
    public abstract int getContentLayoutId();

    /**
     * Builds the title row and inflates the content. Subclasses call this before looking up their
     * children.
     */
    protected void setup(LiveConfigurationListener liveConfigurationListener) {
        removeAllViews();
        titleView = new TextView(getContext());
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        } else {
            titleView.setText(getTitleId());
        }
        titleView.setOnClickListener(v -> toggle());
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleContentView = new TextView(getContext());
        addView(titleContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyTitleContent();
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), this, false);
        addView(contentView);
        if (liveConfigurationListener != null) {
            liveConfigurationListener.bindView(titleView);
        }
        expanded = true;
        updateContent();
    }

    /** Title text that replaces the {@link #getTitleId()} resource; null or empty keeps the resource. */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (title != null && !title.isEmpty()) {
                titleView.setText(title);
            } else {
                titleView.setText(getTitleId());
            }
        }
    }

    /** Text shown under the title, above the content; hidden when null or empty. */
    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
        applyTitleContent();
    }

    private void applyTitleContent() {
        if (titleContentView == null) {
            return;
        }
        boolean shown = titleContent != null && !titleContent.isEmpty();
        titleContentView.setText(shown ? titleContent : null);
        titleContentView.setVisibility(shown && expanded ? VISIBLE : GONE);
    }

    public void setOpeningListener(ResultCallback listener) {
        this.openingListener = listener;
    }

    /** A section that is not collapsible stays open and ignores taps on its title. */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (!collapsible) {
            expanded = true;
            updateContent();
        }
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!expanded) {
            expanded = true;
            updateContent();
            if (openingListener != null) {
                openingListener.onResult(this);
            }
        }
    }

    public void collapse() {
        if (collapsible && expanded) {
            expanded = false;
            updateContent();
        }
    }

    private void toggle() {
        if (!collapsible) {
            return;
        }
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void updateContent() {
        if (contentView != null) {
            contentView.setVisibility(expanded ? VISIBLE : GONE);
        }
        applyTitleContent();
    }
}
