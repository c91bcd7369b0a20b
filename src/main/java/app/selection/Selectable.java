/*
 * Contract for items that can be selected, activated, exposed and clicked.
 */
package app.selection;

import android.view.View;

public interface Selectable {

    void setSelected(boolean z);

    void setActivated(boolean z);

    Object getItem();

    boolean onClick(View view);
}
