/*
 * Shows publications as chips. Each chip gets one of two layouts, depending on whether its
 * publication is in the selected list, and chip taps are reported to a lambda. Replacing either
 * the publication list or the selection triggers a full refresh, so chips change layout after each
 * call. A tap does not change the selection itself.
 */
package app.archive4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitcore.domain.Publication
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class PublicationChipAdapter(private var publications: List<Publication>?,
                             private var selectedPublications : List<Publication>,
                             private val onPublicationClick: (Publication) -> Unit)
    : RecyclerView.Adapter<PublicationChipAdapter.ChipViewHolder>() {

    class ChipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: PPTextView = view.findViewById(R.id.publicationNameTextView)!!
    }

    companion object {
        /**
         * These view-type codes come from getItemViewType, and onCreateViewHolder uses them to
         * choose the selected or the unselected chip layout.
         */
        private val SELECTED_CHIP : Int = 1
        private val UNSELECTED_CHIP : Int = 0
    }

    private fun onChipClicked(publication: Publication, view: View?) {
        onPublicationClick(publication)
    }

    override fun getItemCount(): Int {
        return publications?.size ?: 0
    }

    /**
     * Membership is tested with contains, so it relies on Publication's equals. With selected [B]
     * and list [A, B], position 0 gives 0 and position 1 gives 1. A null list also gives the
     * unselected type.
     */
    override fun getItemViewType(position: Int): Int {
        return publications?.get(position)?.let { publication ->
            if (selectedPublications.contains(publication)) {
                SELECTED_CHIP
            } else {
                UNSELECTED_CHIP
            }
        } ?: UNSELECTED_CHIP
    }

    /**
     * Binding sets only the name and the listener; whether a chip looks selected comes entirely
     * from the layout chosen when the holder was created.
     */
    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        publications?.get(position)?.let { publication ->
            holder.nameView.text = publication.getPublicationName()
            holder.itemView.setOnClickListener { view ->
                onChipClicked(publication, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        var itemView : View
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == SELECTED_CHIP) {
            itemView = inflater.inflate(R.layout.archive_selected_publication_chip, parent, false)

        } else {
            itemView = inflater.inflate(R.layout.archive_unselected_publication_chip, parent, false)
        }
        return ChipViewHolder(itemView)
    }

    fun setPublications(archivePublications: List<Publication>) {
        publications = archivePublications
        notifyDataSetChanged()
    }

    fun setSelectedPublications(selectedPublications: List<Publication>) {
        this.selectedPublications = selectedPublications
        // A full refresh is needed because a selection change changes view types, so chips must be
        // rebuilt with the other layout.
        notifyDataSetChanged()
    }
}
