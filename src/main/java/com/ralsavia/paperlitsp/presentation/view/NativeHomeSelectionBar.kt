package com.ralsavia.paperlitsp.presentation.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import com.ralsavia.reader.util.PPUtilities
import com.tecnichenuove.elettro.R
import app.config2.LiveConfigurationListener
import app.liveconfig.ViewTargetListener
import app.home2.NavigationHub
import template.SelectionBarController

/**
 * Horizontal bar of selection controllers with prev/next buttons that appear only when the items
 * overflow the visible width.
 */
class NativeHomeSelectionBar(ctx: Context, set: AttributeSet?) : LinearLayout(ctx, set) {
    private var selectionsScrollView: HorizontalScrollView
    private var selectionsContainer: LinearLayout
    private var prevSelectionButton: ImageButton
    private var nextSelectionButton: ImageButton
    /**
     * Must be assigned before construction finishes, or init's setLiveListenerToBtn calls will
     * throw on the uninitialized lateinit field.
     */
    lateinit var liveConfigurationListener: LiveConfigurationListener
    var items: HashMap<String?, String?>? = null

    init {
        // REGISTER WITH NAVIGATION HUB
        NavigationHub.routeHomeSelectionBar(this)

        // INFLATE VIEW
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.native_home_selection_bar, this, true)

        // LOCATE THE COMPONENTS
        selectionsScrollView = findViewById(R.id.selections_container_scrollview)!!
        selectionsContainer = findViewById(R.id.selections_container)!!
        prevSelectionButton = findViewById(R.id.btn_prev_selection)!!
        // Each nav button gets a tint listener as soon as it is found, so its icon follows the
        // live primary tint color.
        setLiveListenerToBtn(prevSelectionButton)
        nextSelectionButton = findViewById(R.id.btn_next_selection)!!
        setLiveListenerToBtn(nextSelectionButton)
    }

    fun addItem(nativeHomeSelectionItem: SelectionItem) {
        // ADD SELECTION BAR CONTROLLERS USING THE CUSTOM VIEW
        val selectionView = createSelectionView(nativeHomeSelectionItem)
        selectionsContainer.addView(selectionView)
        // Only after the view is attached does it get bound to the live tint key, so later color
        // changes reach it.
        liveConfigurationListener.bindTextColor(R.string.key_primary_tint_color_1, selectionView)
    }

    fun clearItems() {
        selectionsContainer.removeAllViews()
    }

    /**
     * Out-of-range indexes return a null child and are silently ignored.
     */
    fun clickItem(i: Int) {
        // GET VIEW CONTROLLER AT INDEX
        val child = selectionsContainer.getChildAt(i)
        child?.callOnClick()
    }

    fun clearSelection() {
        var i = 0
        val childCount = selectionsContainer.childCount
        // childCount is read once; views must not be added or removed during the loop.
        while (i < childCount) {
            selectionsContainer.getChildAt(i).setSelected(false)
            i++
        }
    }

    /**
     * THIS METHOD CHECK THE NUMBER OF ITEMS AND DISPLAYED SPACE
     * AND DETERMINES IF THE NAV BUTTONS IS REQUIRED OR NOT
     *
     * @param i index of the selected item
     */
    fun updateNavButtons(i: Int) {
        // ENSURE CONTAINER FIT INTO DISPLAYED AREA
        if (!isContentFitting) {
            // SETTING UP PREVIOUS BUTTONS VISIBILITY
            setupNavButton(prevSelectionButton, i > 0, i - 1)

            // SETTING UP NEXT BUTTON VISIBILITY
            setupNavButton(nextSelectionButton, i < selectionsContainer.childCount - 1, i + 1)
        } else {
            // HIDE THE BUTTONS. NO NEED
            prevSelectionButton.setVisibility(GONE)
            nextSelectionButton.setVisibility(GONE)
        }


        // MOVE TO THE SELECTED ITEM
        if (selectionsContainer.childCount > 0) {
            // getChildAt returns null for an out-of-range i, so scrolling is skipped then.
            val selectedItem = selectionsContainer.getChildAt(i)
            if (selectedItem != null) {
                scrollToCenter(selectedItem)
            }
        }
    }

    fun setSelectedItem(i: Int) {
        val child = selectionsContainer.getChildAt(i)
        child?.setSelected(true)
    }

    /**
     * THIS METHOD CHECK IF THE CONTENT NEEDS TO SCROLLED, THE NAVIGATION BUTTONS ARE DISPLAYED
     * THE SELECTION SCROLL VIEW HAS NAVIGATION BUTTONS ON BOTH ITS SIDES.
     *
     * @return true if the content fits within the scroll view
     */
    private val isContentFitting: Boolean
        /**
         * Zero widths mean layout has not happened yet, so fitting cannot be assumed; equal widths
         * count as fitting.
         */
        private get() {
            val containerWidth = selectionsScrollView.getWidth()
            val contentWidth = selectionsContainer.getWidth()
            return containerWidth > 0 && contentWidth > 0 && contentWidth <= containerWidth
        }

    //
    // HELPER METHODS
    //
    private fun scrollToCenter(child: View) {
        // GET THE CHILD CENTER X
        val childCenterX = child.getLeft() + (child.getWidth() / 2)

        // SUBTRACT TO GET THE X TO SCROLL.
        val scrollX = childCenterX - (selectionsScrollView.getWidth() / 2)
        selectionsScrollView.scrollTo(scrollX, 0)
    }

    private fun setupNavButton(button: ImageButton, enableFlag: Boolean, navItemIndex: Int) {
        button.setVisibility(VISIBLE)
        button.setEnabled(enableFlag)
        setButtonEnabledAlpha(button, enableFlag)
        // The listener captures navItemIndex at setup time; updateNavButtons must run again after
        // each selection to move the targets. A disabled button never fires, so index -1 or
        // childCount is not reached.
        button.setOnClickListener { view ->
            // SIMULATE A CLICK ON THE NAV ITEM
            val selectedItem = selectionsContainer.getChildAt(navItemIndex)
            selectedItem.callOnClick()
            scrollToCenter(selectedItem)
        }
    }

    private fun setButtonEnabledAlpha(button: ImageButton, enableFlag: Boolean) {
        if (enableFlag) {
            // 255 is fully opaque; 150 dims the icon to show the disabled state.
            button.getDrawable().setAlpha(255)
        } else {
            button.getDrawable().setAlpha(150)
        }
    }

    private fun setLiveListenerToBtn(imageButton: ImageButton) {
        liveConfigurationListener.register(
            R.string.key_primary_tint_color_1,
            object : ViewTargetListener(this) {
                override fun bind(o: Any?) {
                    var color: Int = getResources().getColor(R.color.primary_tint_color_1)
                    // Falls back to the resource color when the live value cannot be parsed as a
                    // color.
                    color = PPUtilities.getColorOrDefault(o.toString(), color)
                    imageButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            })
    }

    private fun createSelectionView(item: SelectionItem): SelectionBarController {
        val view = SelectionBarController(getContext())
        view.setText(item.text)
        view.setOnClickListener(item.listener)
        val params: LayoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // Margins are raw pixels, not dp, so spacing varies with screen density.
        params.setMargins(30, 0, 30, 0)
        view.setLayoutParams(params)
        view.setGravity(Gravity.CENTER)
        view.setTextColor(getResources().getColor(R.color.primary_tint_color_1))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        return view
    }

    //
    // INNER CLASS - SELECTION ITEM
    //
    class SelectionItem(val text: String, val listener: OnClickListener)
}
