package item;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricItem;

/**
 * A RecyclerView adapter whose positions also describe their cell in an asymmetric grid, so it can
 * be shown through an AsymmetricRecyclerViewAdapter as well as on its own.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The cell (column and row span) of the item at the position. */
    public abstract AsymmetricItem getItem(int position);
}
