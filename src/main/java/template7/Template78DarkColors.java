package template7;

import com.tecnichenuove.elettro.R;

import app.theme.DarkColors;

/**
 * Dark palette of templates 7 and 8: their rows stand on the secondary background, so the texts
 * take the secondary tint instead of the primary one.
 */
public class Template78DarkColors extends DarkColors {

    @Override
    public int getSecondaryTint() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getPrimaryTintAlt() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getSecondaryTintAlt() {
        return R.color.secondary_tint_color_1;
    }

    @Override
    public int getPrimaryBackground() {
        return R.color.secondary_background_color_1;
    }
}
