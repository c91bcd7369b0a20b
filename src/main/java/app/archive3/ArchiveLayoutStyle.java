package app.archive3;

import android.widget.LinearLayout;

import com.tecnichenuove.elettro.R;

/**
 * Colours (color resource ids) and issue-list layout of the archive panel.
 */
public class ArchiveLayoutStyle {

    public int backgroundColorRes() {
        return R.color.primary_background_color_1;
    }

    public int textColorRes() {
        return R.color.primary_tint_color_1;
    }

    /**
     * On phones the issue list fills the height the panel leaves free; on larger screens it is as
     * tall as its rows.
     */
    public LinearLayout.LayoutParams issueListLayoutParams(boolean isPhone) {
        if (isPhone) {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
