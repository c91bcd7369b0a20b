package template;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One text entry of the home selection bar. The bar marks the chosen entry through setSelected,
 * which this view shows in bold.
 */
public class SelectionBarController extends AppCompatTextView {

    public SelectionBarController(Context context) {
        super(context);
        setSingleLine(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(Typeface.create(getTypeface(), selected ? Typeface.BOLD : Typeface.NORMAL));
    }
}
