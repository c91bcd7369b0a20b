/*
 * Keeps a grid adapter and a shelf adapter over the same archive items in step, and forwards each
 * lifecycle, selection and data call to both of them. Both adapters receive one shared
 * IssueSyncList, so matching-issue selection goes through that single object. Selected items and
 * selection counts are read from the grid adapter only.
 */
package app.archive4

import selection.ArchiveItem
import selection.SelectableIssue
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveAdapter
import panels.sync.IssueSyncList

class ArchivePanel(archiveFragment: ArchiveFragment,
                   issues: List<ArchiveItem>,
                   viewHolderFactory: ArchiveAdapter,
                   selectable: Boolean) {
    /**
     * Built before the two adapters because both take it as a constructor argument.
     */
    private val issueSelector : IssueSyncList = IssueSyncList(archiveFragment)
    private val gridAdapter: ArchiveIssueAdapter = ArchiveIssueAdapter(archiveFragment, issues, viewHolderFactory, selectable, issueSelector)
    private val shelfAdapter : ArchiveLastIssuesAdapter = ArchiveLastIssuesAdapter(archiveFragment, issues, viewHolderFactory, selectable, issueSelector)

    fun startListening() {
        gridAdapter.resetSelection()
        shelfAdapter.resetSelection()
    }

    fun stopListening() {
        gridAdapter.releaseHolders()
        shelfAdapter.releaseHolders()
    }

    fun getGridAdapter() : ArchiveIssueAdapter {
        return gridAdapter
    }

    fun getShelfAdapter() : ArchiveLastIssuesAdapter {
        return shelfAdapter
    }

    fun getIssues() : ArrayList<ArchiveItem> {
        // The grid adapter's selection is handed back typed as ArrayList, and the cast succeeds
        // only when that list really is an ArrayList.
        return gridAdapter.getSelectedItems() as ArrayList<ArchiveItem>
    }

    fun getSelectedCount() : Int {
        return gridAdapter.getSelectedCount()
    }

    fun refreshAdapters() {
        gridAdapter.notifyDataSetChanged()
        shelfAdapter.notifyDataSetChanged()
    }

    fun enterSelectionMode() {
        gridAdapter.enterSelectionMode()
        shelfAdapter.enterSelectionMode()
    }

    fun addIssue(newIssue: ArchiveItem) {
        // The shared selector is cleared before either adapter receives the new item.
        issueSelector.clearItems()
        gridAdapter.insertItem(newIssue)
        shelfAdapter.insertItem(newIssue)
    }

    fun setAllSelected(selected: Boolean) {
        gridAdapter.setAllSelected(selected)
        shelfAdapter.setAllSelected(selected)
    }


    fun setIssues(issues: List<ArchiveItem>) {
        gridAdapter.setItems(issues)
        shelfAdapter.setItems(issues)
    }

    fun updateSelectableIssue(selectableIssue: SelectableIssue, selectable: Boolean) {
        // This goes only to the shared selector, which both adapters were given when they were
        // built.
        issueSelector.selectMatchingIssue(selectableIssue, selectable)
    }

}
