/*
 * Fills the right-column title and description of a table-of-contents row, upper-casing the title
 * with the default locale.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import toc.TocElement;

public class TocRightColumnRenderer extends TocElementRenderer {
    @Override
    public void bindText(TableOfContentsAdapter.TOCElementViewHolder holder,
                         int position,
                         TocElement element) {
        // A null title would throw here.
        holder.elementTitleTextViewRight.setText(element.getTitle().toUpperCase());

        holder.elementDescriptionTextViewRight.setText(
                element.getDescription());
    }
}
