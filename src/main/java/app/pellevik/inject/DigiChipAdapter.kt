/*
 * Shows a row of category chips in a RecyclerView, one Button per Category. The chip at
 * selectedIndex is styled as pressed, and taps are reported through onIssueClick. setChips and
 * setSelectedIndex replace their state and redraw every row, so binding always reads the latest
 * list and selection.
 */
package app.pellevik.inject

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.config2.Category
import com.tecnichenuove.elettro.R

class DigiChipAdapter(
    private var chips: List<Category>? = null,
    private var selectedIndex: Int = -1,
    private val onIssueClick: (Category) -> Unit
): RecyclerView.Adapter<DigiChipAdapter.DigiChipViewHolder>() {
    /**
     * A null list yields zero rows, so nothing is bound before setChips is called.
     */
    override fun getItemCount(): Int = chips?.size ?: 0

    override fun onBindViewHolder(
        holder: DigiChipViewHolder,
        position: Int
    ) {
        val _holder = holder
        val selectedIndex = selectedIndex
        chips?.get(position)?.let { chip ->
            _holder.chipButton.setText(chip.getLabel())
            _holder.chipButton.setOnClickListener { onIssueClick(chip) }
            // The default selectedIndex of -1 matches no position, so every chip starts
            // unselected. Both branches set color and background because a recycled holder keeps
            // the previous chip's styling.
            if (position == selectedIndex) {
                _holder.chipButton
                    .setTextColor(_holder.itemView.resources
                        .getColor(R.color.accent_tint_color_1))
                _holder.chipButton
                    .setBackgroundResource(R.drawable.digi_content_chip_background_pressed)
            } else {
                _holder.chipButton
                    .setTextColor(_holder.itemView.resources
                        .getColor(R.color.secondary_tint_color_1))
                _holder.chipButton
                    .setBackgroundResource(R.drawable.digi_content_chip_background)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DigiChipViewHolder {
        return DigiChipViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.digi_content_chip_item_template_3,
                    parent,
                    false
                )
        )
    }

    /**
     * Triggers a full redraw, since no diff is computed between the old and new lists.
     */
    fun setChips(list: List<Category>) {
        this.chips = list
        notifyDataSetChanged()
    }

    /**
     * Every row is rebound, so both the previously selected chip and the newly selected one
     * restyle.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }


    class DigiChipViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val chipButton: Button
        init {
            chipButton = itemView.findViewById(R.id.chipButton)!!
        }
    }

}
