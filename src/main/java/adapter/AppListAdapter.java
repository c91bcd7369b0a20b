package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.tecnichenuove.elettro.R;

import app.catalog.AppBundle;
import app.catalog.AppBundleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sign-in app list. Each row's content view carries its AppBundle as tag, which is how
 * the activity reads the clicked app.
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * Empty when the list has no bundles.
     */
    private List bundles;
    private LayoutInflater inflater;

    public AppListAdapter(Context context, AppBundleState appList) {
        inflater = LayoutInflater.from(context);
        bundles = appList.hasBundles() ? appList.getBundles().getDevices() : new ArrayList();
    }

    @Override
    public int getCount() {
        return bundles.size();
    }

    @Override
    public Object getItem(int position) {
        return bundles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.sign_in_list_item, parent, false);
        AppBundle appBundle = (AppBundle) getItem(position);

        ((TextView) row.findViewById(R.id.application_list_element_app_name)).setText(appBundle.getBundleName());
        ((TextView) row.findViewById(R.id.application_list_element_bundle_id)).setText(appBundle.getBundleId());
        CachedUrlImageView iconImageView = (CachedUrlImageView) row.findViewById(R.id.application_list_element_icon);
        iconImageView.setPlaceholderResource(R.drawable.project_icon);
        iconImageView.setImageURI(Uri.parse(appBundle.getPosterUrl()));

        row.findViewById(R.id.item_content).setTag(appBundle);
        return row;
    }
}
