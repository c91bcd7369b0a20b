/*
 * Shows a list of AppBundle entries, each row holding the bundle name, the bundle id and an icon
 * loaded from the poster URL. RecyclerView's view-type, create and bind callbacks are forwarded to
 * a PaginationController, which receives this adapter both as its ItemAdapterDelegate and as its
 * ArchiveBaseView. createHolder and bindHolder are this adapter's implementations of the
 * ItemAdapterDelegate hooks. Row data arrives through setApplicationData, and row clicks go to an
 * ApplicationListener. A separate ItemListener is handed to the controller for loading more.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView2;
import com.tecnichenuove.elettro.R;

import java.util.List;

import app.archive4.AdapterBridge;
import app.archive4.ArchiveBaseView;
import app.archive4.ItemAdapterDelegate;
import app.archive4.ItemListener;
import app.fragments.BaseIssueAdapter;
import app.catalog.AppBundle;
import app.catalog.AppBundleState;

public class ApplicationListAdapter extends RecyclerView.Adapter implements ItemAdapterDelegate, ArchiveBaseView {
    /**
     * Raw list backing the rows. It stays null until setApplicationData runs, and getItemCount
     * reports 0 rows in that case.
     */
    private List items;
    private ApplicationListener listener;
    private AdapterBridge delegate;

    public interface ApplicationListener {
        void onApplicationClick(AppBundle appBundle);
        void onApplicationLongClick(AppBundle appBundle);
    }

    public ApplicationListAdapter(Context context, RecyclerView rv) {
        // The controller is built once here, and every forwarding method below relies on it being
        // non-null.
        delegate = new PaginationController(context, rv, this, this);
    }

    @Override
    public void setListener(ItemListener itemListener) {
        // This overload wires the load-more ItemListener into the controller. Row clicks use the
        // ApplicationListener overload instead.
        delegate.setLoadMoreListener(itemListener);
    }

    @Override
    public void removeAt(int position) {
        // Only the backing list changes here. Later items shift down one position, and List.remove
        // throws IndexOutOfBoundsException for a position outside 0..size-1.
        items.remove(position);
    }

    @Override
    public void refresh() {
        delegate.showLoadingFooter();
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        ApplicationViewHolder applicationViewHolder = (ApplicationViewHolder) holder;

        // Elements are cast to AppBundle, so the list from setApplicationData must hold only
        // AppBundle instances at bound positions.
        final AppBundle appBundle = (AppBundle) items.get(position);

        String appName = appBundle.getBundleName();
        String bundleId = appBundle.getBundleId();
        String iconUrl = appBundle.getPosterUrl();

        applicationViewHolder.appNameTextView.setText(appName);
        applicationViewHolder.bundleIdTextView.setText(bundleId);
        applicationViewHolder.iconImageView.setPlaceholderResource(R.drawable.project_icon);
        applicationViewHolder.iconImageView.setImageURI(Uri.parse(iconUrl));

        // Listeners are replaced on each bind, so a recycled row reports the bundle it currently
        // shows. listener is called without a null check, so setListener(ApplicationListener) must
        // run before the first click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApplicationClick(appBundle);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onApplicationLongClick(appBundle);
                // Returning true consumes the long press, so no regular click fires after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int i) {
        // The view type that onCreateViewHolder receives comes from the controller, not from this
        // adapter.
        return delegate.getItemViewType(i);
    }

    @Override
    public Object getItem2(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        delegate.onBindViewHolder(viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return delegate.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void release() {
        delegate.hideLoadingFooter();
    }

    @Override
    public void clear() {
        items.add(null);
    }

    /**
     * Row holder whose three view fields are filled by ButterKnife.bind in the constructor, so
     * they are usable as soon as the holder exists.
     */
    public class ApplicationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.application_list_element_app_name) PPTextView2 appNameTextView;
        @BindView(R.id.application_list_element_bundle_id) PPTextView2 bundleIdTextView;
        @BindView(R.id.application_list_element_icon) CachedUrlImageView iconImageView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public BaseIssueAdapter.BaseViewHolder createAdapterFactory(LayoutInflater layoutInflater, ViewGroup parent) {
        return null;
    }

    @Override
    public ApplicationViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies the layout params, and the RecyclerView
        // attaches the row itself.
        View applicationListElement = inflater.inflate(R.layout.application_list_element, parent, false);
        return new ApplicationViewHolder(applicationListElement);
    }

    public void setApplicationData(AppBundleState state) {
        // Keeps a reference to the list returned by state.getBundles().getDevices() as the row
        // data.
        items = state.getBundles().getDevices();
    }

    public void setListener(ApplicationListener listener) {
        this.listener = listener;
    }
}
