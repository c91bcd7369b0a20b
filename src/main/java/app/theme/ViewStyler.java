/*
 * Colors the parts of one SPViewHolder item from a ColorScheme. applyTheme runs a fixed list of
 * per-part steps. Each step reads a color resource id from the scheme and skips the part when the
 * id is 0 or the view is missing. Otherwise it resolves the id to a color using the item view's
 * Context and applies it as a background, text color, image tint or color filter. When a
 * LiveConfigurationListener is present, each colored view is also registered under the key that
 * ColorResolver gives for that id, so later live values can recolor it.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ViewThemeUtils;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.theme.ColorResolver;
import app.config2.LiveConfigurationListener;
import app.liveconfig.ViewTargetListener;

public class ViewStyler {

    private ColorScheme colors;
    private LiveConfigurationListener listener;
    /**
     * Supplies the listener key for each color resource id.
     */
    private ColorResolver colorCache = new ColorResolver();
    /**
     * Provides the target views and, through itemView, the Context used to resolve colors.
     */
    private SPViewHolder holder;

    public ViewStyler(ColorScheme colors, LiveConfigurationListener listener, SPViewHolder holder) {
        this.colors = colors;
        this.listener = listener;
        this.holder = holder;
    }

    private int resolveColor(int config) {
        // Turns a resource id into a color with the item view's Context; a 0 id is filtered out by
        // every caller first.
        return ViewThemeUtils.getResourceColor(holder.itemView.getContext(), config);
    }

    /**
     * A view with no background gets a solid color. A view with a background drawable is tinted
     * instead, which keeps its shape.
     */
    private void applyBackground(int config, View view) {
        if (config != 0 && view != null) {
            if (view.getBackground() == null) {
                applyPlainBackground(config, view);
            } else {
                applyDrawableBackground(config, view);
            }
        }
    }

    private void applyPlainBackground(int config, View view) {
        int color = resolveColor(config);
        view.setBackgroundColor(color);
        if (listener != null) {
            // The listener takes over later live updates of this solid background.
            listener.bindBackgroundColor(colorCache.getKey(config), view);
        }
    }

    private void applyDrawableBackground(int config, View view) {
        Drawable background = view.getBackground();
        int color = resolveColor(config);
        // SRC_IN paints the color only where the drawable is opaque, so a rounded or outlined
        // shape keeps its outline.
        background.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        LiveConfigurationListener listener = this.listener;
        if (listener != null) {
            listener.register(
                    colorCache.getKey(config),
                    new ViewTargetListener(view) {
                        @Override
                        public void bind(Object result) {
                            // A null live value is ignored, leaving the current tint.
                            if (result == null) {
                                return;
                            }
                            // Color.BLACK is passed as the default when the live value is read as
                            // a color.
                            int color =
                                    PPUtilities.getColorOrDefault(
                                            result.toString(),
                                            Color.BLACK);
                            // Tints the drawable captured at registration, not whatever background
                            // the view holds later.
                            background.setColorFilter(
                                    color,
                                    PorterDuff.Mode.SRC_IN);
                        }
                    }
            );
        }
    }

    private void applyBadge() {
        View view = holder.getTocButton();
        if (view != null) {
            int config = colors.getDividerColor();
            // The button is tinted only when it is an ImageView; other view types are left alone.
            if (config != 0 && view instanceof ImageView) {
                applyImageTint(config, (ImageView) view);
            }
        }
    }

    private void applyBackgroundView() {
        View view = holder.getElementDetailBackground();
        if (view != null) {
            int config = colors.getIconTintAlt();
            if (config != 0) {
                applyBackground(config, view);
            }
        }
    }

    private void applyTextColor(int config, TextView textView) {
        if (config != 0 && textView != null) {
            int color = resolveColor(config);
            textView.setTextColor(color);
            LiveConfigurationListener listener = this.listener;
            if (listener != null) {
                listener.bindTextColor(colorCache.getKey(config), textView);
            }
        }
    }

    private void applyDescription() {
        PPTextView view = holder.getIssueNameTextView();
        // The issue name takes its text color from getPrimaryTintAlt and its background from
        // getTextPrimary.
        applyTextColor(colors.getPrimaryTintAlt(), view);
        applyBackground(colors.getTextPrimary(), view);
    }

    private void applyTitle() {
        PPTextView view = holder.getElementDescriptionTextView();
        applyTextColor(colors.getTextTertiary(), view);
    }

    private void applySubtitle() {
        PPTextView view = holder.getPublicationNameTextView();
        applyTextColor(colors.getSecondaryTint(), view);
    }

    private void applySecondaryText() {
        PPTextView view = holder.getSecondaryTextView();
        if (view != null) {
            int config = colors.getSecondaryTintAlt();
            if (config != 0) {
                // Setting VISIBLE undoes a GONE left on the same holder by an earlier applyTheme
                // call.
                view.setVisibility(View.VISIBLE);
                applyTextColor(config, view);
            } else {
                // no color configured: hide the text
                view.setVisibility(View.GONE);
            }
        }
    }

    private void applyFooter(int issueIcon) {
        View view = holder.itemView;
        // Colors the whole item view; the scheme maps issueIcon to a resource.
        applyBackground(colors.getFallbackColor(issueIcon), view);
    }

    private void applyPrice() {
        ProductPriceTextView priceTextView = holder.getElementPriceTextView();
        if (priceTextView != null) {
            int color = colors.getIconTint();
            if(color != 0) {
                // A configured color shows the "read" label and colors both its text and its
                // background.
                priceTextView.setText(R.string.sp_read);
                priceTextView.setVisibility(View.VISIBLE);
                applyTextColor(color, priceTextView);
                applyBackground(colors.getPrimaryTint(), priceTextView);
            } else {
                // otherwise hide the price element
                priceTextView.setText("");
                // INVISIBLE keeps the price's layout space, unlike the GONE used for the secondary
                // text.
                priceTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applyButton() {
        ProductActionButton buttonView = holder.getProductActionButton();
        if (buttonView != null) {
            buttonView.setText(R.string.sp_read);
            applyTextColor(colors.getAccentTint(), buttonView);

            Drawable drawable = buttonView.getBackground();
            // button background tint
            applyDrawableTint(colors.getAccentBackgroundAlt(), drawable, buttonView);
        }
    }

    private void applyDrawableTint(int config, Drawable drawable, View view) {
        // Works like applyDrawableBackground, but on a given drawable.
        if (config != 0 && drawable != null) {
            int color = resolveColor(config);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            LiveConfigurationListener listener = this.listener;
            if (listener != null) {
                listener.register(
                        colorCache.getKey(config),
                        new ViewTargetListener(view) {
                            @Override
                            public void bind(Object o) {
                                if (o == null) {
                                    return;
                                }
                                // Color.TRANSPARENT is passed as the default here, not Color.BLACK
                                // as in applyDrawableBackground.
                                int color = PPUtilities.getColorOrDefault(o.toString(), Color.TRANSPARENT);
                                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            }
                        }
                );
            }
        }
    }

    private void applyImageTint(int config, ImageView view) {
        if (config != 0 && view != null) {
            Drawable draw = view.getDrawable();
            int color = resolveColor(config);
            // The live binding below is registered even when the image has no drawable yet.
            if (draw != null) {
                draw.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            LiveConfigurationListener listener = this.listener;
            if (listener != null) {
                listener.bindImageTint(
                        colorCache.getKey(config), view
                );
            }
        }
    }

    private void applyLogo() {
        ImageView logo = holder.getElementDeleteSelectionOverlayIcon();
        applyImageTint(colors.getAccentBackground(), logo);
    }

    private void applyIssueIcon() {
        IssuePreviewTextView issue = holder.getPreviewButton();
        if (issue != null) {
            int color = colors.getAccentTintAlt();
            if(color != 0) {
                // IssuePreviewTextView is passed where an ImageView is required, so it is an
                // ImageView subtype.
                applyImageTint(color, issue);
            }
        }
    }

    private void applyPrimaryBackground() {
        View view = holder.getElementBackground();
        if (view != null) {
            int config = colors.getPrimaryBackground();
            if (config != 0) {
                applyBackground(config, view);
            }
        }
    }

    public void applyTheme(int issueIcon) {
        // Each call repeats every registration with the listener; the steps touch separate views
        // except for the item view background set first.
        applyFooter(issueIcon);
        applyDescription();
        applySubtitle();
        applySecondaryText();
        applyPrice();
        applyLogo();
        applyButton();
        applyTitle();
        applyBackgroundView();
        applyPrimaryBackground();
        applyIssueIcon();
        applyBadge();
    }

}
