/*
 * Supplies a RecyclerView layout manager through a configure step and a getter.
 */
package layout;

import androidx.recyclerview.widget.RecyclerView;

public interface LayoutManagerProvider {

    void configure();

    RecyclerView.LayoutManager getLayoutManager();

}
