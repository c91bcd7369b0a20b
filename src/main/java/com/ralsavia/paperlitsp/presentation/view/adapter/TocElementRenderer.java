/*
 * Shared binding steps for table-of-contents rows: subclasses supply bindText, while bindImage and
 * bindClickListener handle the optional image and row clicks.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.View;

import app.telemetry.StringUtils;
import toc.TocElement;

public abstract class TocElementRenderer {
    void bindImage(TableOfContentsAdapter.TOCElementViewHolder holder,
                   final TocElement element,
                   Boolean show) {

        // show must be non-null because it is unboxed. false removes the image area with GONE,
        // while true with no URL keeps its space with INVISIBLE.
        if (!show) {
            holder.imageViewContainer.setVisibility(View.GONE);
        } else {
            String url = element.getImageUrl();
            if (!StringUtils.isNullOrEmpty(url)) {
                holder.elementImage.setImageURI(Uri.parse(url));
                holder.elementImage.setVisibility(View.VISIBLE);
                holder.imageViewContainer.setVisibility(View.VISIBLE);
            } else {
                holder.elementImage.setVisibility(View.INVISIBLE);
                holder.imageViewContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    void bindClickListener(TableOfContentsAdapter.TOCElementViewHolder holder,
                           final TocElement element,
                           final TableOfContentsAdapter.OnTocItemClickListener callbacks) {
        // Each bind replaces the row's click listener; if callbacks is null, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onTocItemClick(element);
                }
            }
        });
    }

    abstract void bindText(TableOfContentsAdapter.TOCElementViewHolder holder,
                           int position,
                           TocElement element);
}
