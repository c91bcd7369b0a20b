package thumbnails;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import app.reader.base.NoteColorIds;

import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.util.ThemeColorHelper;

import java.util.List;

/**
 * Items of the sections gallery in the reader's panel: one label per section, showing its title,
 * in the secondary panel text colour of the theme.
 */
public class ThumbnailAdapter extends BaseAdapter {

    private final List<PPSection> sections;
    private final Activity activity;
    private final ThemeColorHelper themeHelper;

    public ThumbnailAdapter(List<PPSection> sections, Activity activity, ThemeColorHelper themeHelper) {
        this.sections = sections;
        this.activity = activity;
        this.themeHelper = themeHelper;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return sections.get(position).getIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label;
        if (convertView instanceof TextView) {
            label = (TextView) convertView;
        } else {
            label = new TextView(activity);
            label.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            label.setGravity(Gravity.CENTER);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            label.setPadding(padding, 0, padding, 0);
            themeHelper.applyTextColor(activity.getResources(), "ui-panels-secondary-text",
                    NoteColorIds.panelSecondaryText, label);
        }
        label.setText(sections.get(position).getTitle());
        return label;
    }
}
