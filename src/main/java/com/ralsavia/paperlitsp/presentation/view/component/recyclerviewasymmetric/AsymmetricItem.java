package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.os.Parcelable;

/**
 * An entry of an {@link AsymmetricRecyclerView}: how many grid columns and rows its cell covers.
 */
public interface AsymmetricItem extends Parcelable {

    int getColumnSpan();

    int getRowSpan();
}
