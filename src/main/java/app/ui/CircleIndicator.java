package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.AppColorIds;

/**
 * A small circle with a customized active and inactive indicator state.
 */
public class CircleIndicator extends ImageView {

    private int activeColor = Color.WHITE;
    /**
     * This initializer runs after super(context), so getResources() is already available.
     */
    private int inactiveColor = getResources().getColor(AppColorIds.inactiveIndicator);

    public CircleIndicator(Context context) {
        super(context);
    }

    public static LinearLayout.LayoutParams buildLayoutParams(Context context, int count, int width) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density;
        int pixelSize;
        float margin;
        // Each dot needs 13 width units: 7 for the dot and 3 on each side. For example, width 100
        // with 10 dots gives 100/130 = 0, so the compact branch runs. A count of 0 throws
        // ArithmeticException.
        if (width / (count * 13) < 1) {
            // not enough room: each dot takes its share of the width, 23% of it as margin
            int slot = width / count;
            // 0.23076923 is 3/13, the default margin share. With slot 10, the margin is (int) 2.3
            // = 2 and the dot is 6 times the density.
            int slotMargin = (int) (slot * 0.23076923f);
            density = dm.density;
            pixelSize = (int) ((slot - slotMargin * 2) * density);
            margin = slotMargin;
        } else {
            // default 7 dp wide and 3 dp margin
            density = dm.density;
            pixelSize = (int) (7f * density);
            margin = 3f;
        }
        // Both branches scale the margin by density here, like the default 3 dp.
        int pixelMargin = (int) (density * margin);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(pixelSize, pixelSize);
        linearParams.setMargins(pixelMargin, 0, pixelMargin, 0);
        linearParams.gravity = Gravity.CENTER;
        return linearParams;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int color = (isEnabled()) ? activeColor : inactiveColor;

        // same height and width
        int radius = getWidth();

        // draw the circle dot
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Integer division: an odd width centres the circle half a pixel off.
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        // we change the dot color, so we must repaint
        invalidate();
    }
}
