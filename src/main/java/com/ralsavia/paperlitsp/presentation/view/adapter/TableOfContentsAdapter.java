/*
 * Shows a list of table-of-contents elements, one inflated row per element. Binding reads the
 * element at the position and hands text, image and click wiring to a TocElementRenderer, with
 * thumbnails switched by a setting. The click listener is read at bind time, so setListener only
 * affects rows bound afterwards. Each created holder is also kept in a list until clearHolders
 * empties it.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

import toc.TocElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom {@link RecyclerView.Adapter} to show a Table of Contents.
 */

public class TableOfContentsAdapter extends RecyclerView.Adapter {

  private final LayoutInflater inflater;
  private Context context;
  /**
   * Every holder from onCreateViewHolder; only clearHolders removes entries.
   */
  private List holders;
  private TocElementRenderer tocBinder;
  private List items;
  private LiveConfigurationListener dataSource;
  private OnTocItemClickListener listener;
  private AppConfiguration settings;

  public interface OnTocItemClickListener {
    void onTocItemClick(TocElement element);
  }

  public TableOfContentsAdapter(Context context,
                                TocElementRenderer tocBinder,
                                List items,
                                LiveConfigurationListener dataSource,
                                AppConfiguration settings) {
    this.context = context;
    this.holders = new ArrayList();
    this.tocBinder = tocBinder;
    this.items = items;
    this.dataSource = dataSource;
    this.settings = settings;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public TOCElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.toc_list_element, parent, false);
    TOCElementViewHolder holder = new TOCElementViewHolder(itemView);
    holders.add(holder);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    bindItem((TOCElementViewHolder) viewHolder, position);
  }

  @Override
  public int getItemCount() {
    // items must not be null: the constructor and setItems store it as given, and this call would
    // throw.
    return items.size();
  }

  public void clearHolders() {
    holders.clear();
  }

  public void bindItem(TOCElementViewHolder holder, int index) {
    final TocElement element = (TocElement) items.get(index);
    tocBinder.bindText(holder, index, element);
    // Whether thumbnails show is read from settings on each bind, so a changed setting applies as
    // rows are rebound.
    tocBinder.bindImage(holder, element, settings.isTocThumbnails());
    // listener may still be null here if setListener has not run; the renderer receives it as is.
    tocBinder.bindClickListener(holder, element, listener);
  }

  class TOCElementViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.toc_list_element_image)
    CachedUrlImageView elementImage;
    @BindView(R.id.toc_list_element_image_container)
    View imageViewContainer;


    @Nullable
    @BindView(R.id.toc_list_element_title_right)
    PPTextView elementTitleTextViewRight;

    @Nullable
    @BindView(R.id.toc_list_element_description_right)
    PPTextView elementDescriptionTextViewRight;

    private TOCElementViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public void setListener(OnTocItemClickListener listener) {
    this.listener = listener;
  }

  public void setItems(List items) {
    this.items = items;
    // Notifying rebinds every visible row against the new list.
    notifyDataSetChanged();
  }
}
