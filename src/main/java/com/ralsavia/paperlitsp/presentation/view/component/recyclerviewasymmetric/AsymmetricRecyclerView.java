package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView laid out as a grid whose cells may cover several columns. The column span of each
 * position comes from the {@link AsymmetricItem} the {@link AsymmetricRecyclerViewAdapter} reports;
 * a span wider than the grid is clamped to the column count. A row is as tall as its tallest
 * cell, so the row span shows through the cell's own height.
 */
public class AsymmetricRecyclerView extends RecyclerView {

    private static final int DEFAULT_COLUMN_COUNT = 3;

    private int columnCount = DEFAULT_COLUMN_COUNT;
    private int horizontalSpacing;
    private final GridLayoutManager gridLayoutManager;

    public AsymmetricRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsymmetricRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gridLayoutManager = new GridLayoutManager(context, columnCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getColumnSpan(position);
            }
        });
        setLayoutManager(gridLayoutManager);
        // Half the spacing on each side of a cell gives the full spacing between two cells.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                int half = horizontalSpacing / 2;
                outRect.left += half;
                outRect.right += horizontalSpacing - half;
            }
        });
    }

    /** Sets how many columns the grid has; at least one. */
    public void setRequestedColumnCount(int count) {
        columnCount = Math.max(1, count);
        gridLayoutManager.setSpanCount(columnCount);
        requestLayout();
    }

    /** Sets the horizontal space, in pixels, between two neighbouring cells. */
    public void setRequestedHorizontalSpacing(int spacing) {
        horizontalSpacing = Math.max(0, spacing);
        invalidateItemDecorations();
    }

    public int getColumnCount() {
        return columnCount;
    }

    private int getColumnSpan(int position) {
        Adapter adapter = getAdapter();
        if (adapter instanceof AsymmetricRecyclerViewAdapter) {
            int span = ((AsymmetricRecyclerViewAdapter) adapter).getColumnSpan(position);
            return Math.max(1, Math.min(span, columnCount));
        }
        return 1;
    }
}
