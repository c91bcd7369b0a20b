/*
 * Lets the user pick either a single date or a from/to range. On confirm, it stores the choice in
 * the injected configuration and calls execute() on issueListUseCase. onViewCreated restores
 * earlier choices from configuration: the start comes from lastPushToken and the end from
 * lastDeviceId. Each tap on a date button goes through showPickerForType to a year, month or day
 * picker. The picker's callback writes selectedStartDate or selectedEndDate and then calls
 * updateDateViews, which refreshes the labels and the confirm button. The close buttons clear one
 * side, and onConfirmClicked writes both strings back before dismissing.
 */
package com.ralsavia.paperlitsp.presentation.view.dialogs

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.whiteelephant.monthpicker.MonthPickerDialog
import app.home2.NavigationHub
import app.config2.AppConfiguration
import app.home3.IssuePresenter2
import app.reader2.IssueController
import app.cydenex.template.CydenexViewFactory
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.reader.view.PPButton
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

/**
 * Date picker dialog whose mode comes from configuration.dateFilter: a single letter (Y, M, D)
 * picks one date, a doubled one (YY, MM, DD) picks a from/to range.
 */
@Suppress("DEPRECATION")
open class PPPickerDialog : DialogFragment() {

    // Dialog primary actions
    open val dismissAction: () -> Unit = {
        this.dismiss()
    }

    @BindView(R.id.ctaButton)
    lateinit var ctaButton: PPButton

    @BindView(R.id.dateTo)
    lateinit var dateTo: PPButton

    @BindView(R.id.dateFrom)
    lateinit var dateFrom: PPButton

    /**
     * Close buttons clear one side of the selection. They are made visible when that side gets a
     * value, in refreshDateButtons or updateDateViews, and hidden again by the close handlers.
     */
    @BindView(R.id.close_from_btn)
    lateinit var closeFromButton: ImageView

    @BindView(R.id.close_to_btn)
    lateinit var closeToButton: ImageView


    @BindView(R.id.backButton)
    lateinit var backButton: PPButton

    @BindView(R.id.titleTextView)
    lateinit var titleTextView: PPTextView


    /**
     * Row holding the end date; resolveTitle hides it in the single modes Y, M and D, so only
     * dateFrom is used there.
     */
    @BindView(R.id.to_line)
    lateinit var toLine: LinearLayoutCompat


    /**
     * In-dialog selections, where empty means nothing is chosen. Their shape follows the mode: the
     * day picker writes year-month-day without padding (2024-3-5), the month picker writes
     * year-month (2024-3), and the year picker writes one number taken from its callback.
     */
    private var selectedStartDate = ""
    private var selectedEndDate = ""

    // Actions

    private val onConfirmClicked: (View) -> Unit = { view ->

        configuration.lastPushToken = selectedStartDate
        configuration.lastDeviceId = selectedEndDate

        val nett = activity
        if (nett is PPNativeHomeActivity) {
            // Both selections were already copied into configuration above, including empty
            // strings for cleared sides, so refreshDateButtons restores exactly this state next
            // time. Progress is shown only when the host is PPNativeHomeActivity.
            nett.showProgress()
        }

        dismissAction()

        issueListUseCase.execute()
    }

    /**
     * Both date buttons go through showPickerForType, which chooses the picker kind from
     * configuration.dateFilter.
     */
    private val onDateFromClicked: (View) -> Unit = { view ->
        showPickerForType(true)
    }

    private val onDateToClicked: (View) -> Unit = { view ->
        showPickerForType(false)
    }


    private val onBackClicked: (View) -> Unit = { view ->
        dismissAction()
    }

    /**
     * Clears the start side in the dialog only: configuration is not touched, so the confirm
     * checks below still read the persisted values, not selectedStartDate.
     */
    private val onCloseFromClicked: (View) -> Unit = { view ->
        dateFrom.text = "----"
        this.selectedStartDate = ""

        closeFromButton.visibility = View.GONE

        val interval = this.configuration.dateFilter
        if (interval.length == 1 && configuration.lastPushToken.isNotEmpty()) {
            // Single mode: confirm stays visible while a persisted start exists, even though the
            // in-dialog start was just cleared.
            ctaButton.visibility = View.VISIBLE

        } else {
            if (interval.length == 1) {
                ctaButton.visibility = View.GONE

            } else {
                // Range mode: confirm shows only when dateTo has no text at all and both persisted
                // dates are set; every other state hides it.
                if (dateTo.text.isEmpty()) {
                    if (configuration.lastPushToken.isNotEmpty()) {
                        if (configuration.lastDeviceId.isNotEmpty()) {
                            ctaButton.visibility = View.VISIBLE

                        } else {
                            ctaButton.visibility = View.GONE
                        }
                    } else {
                        ctaButton.visibility = View.GONE
                    }
                } else {
                    ctaButton.visibility = View.GONE

                }
            }


        }
    }

    /**
     * Clears the end side in any mode. Confirm shows only when dateFrom has no text and both
     * persisted dates are set; otherwise it is hidden.
     */
    private val onCloseToClicked: (View) -> Unit = { view ->
        dateTo.text = "----"
        if (dateFrom.text.isEmpty()) {
            if (configuration.lastPushToken.isNotEmpty()) {
                if (configuration.lastDeviceId.isNotEmpty()) {
                    ctaButton.visibility = View.VISIBLE
                } else
                    ctaButton.visibility = View.GONE
            } else {
                ctaButton.visibility = View.GONE
            }

        } else {
            ctaButton.visibility = View.GONE
        }
        this.selectedEndDate = ""
        closeToButton.visibility = View.GONE

    }


    /**
     * Set through the injection hook in onViewCreated; these are lateinit, so reading one earlier
     * throws.
     */
    @Inject
    lateinit var issuePresenter: IssuePresenter2

    @Inject
    lateinit var issueListUseCase: IssueController

    @Inject
    lateinit var cydenexViewFactory: CydenexViewFactory

    @Inject
    lateinit var configuration: AppConfiguration

    /**
     * Override of onCreateView with a programmatic format of the drawable and the cancelability.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ButterKnife binds the @BindView fields to this inflated view, so they are usable only
        // from this point on.
        val view = inflater.inflate(R.layout.dialog_picker_squared, container, false)
        ButterKnife.bind(this, view)

        // A transparent window background lets only the layout's own shape show, and touches
        // outside the dialog don't dismiss it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.setCanceledOnTouchOutside(false)

        return view
    }

    /**
     * Override of onViewCreated. Injects the dependencies, sets the title and the date
     * buttons and binds the click actions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Hook for the injection service
        NavigationHub.routePickerDialog(this)


        // resolveTitle reads configuration and hides toLine in single modes, so it must run after
        // the injection hook above.
        titleTextView.text = resolveTitle()
        titleTextView.setTypeface(null, Typeface.BOLD)


        val nett = activity
        if (nett is PPNativeHomeActivity) {
            nett.hideLoadingSpinner()
        }



        // Confirm starts hidden even when stored dates are restored below; it reappears only after
        // a pick or a close action.
        ctaButton.visibility = View.GONE


        refreshDateButtons()


        // Binding actions
        ctaButton.setOnClickListener { onConfirmClicked(it) }
        dateFrom.setOnClickListener { onDateFromClicked(it) }
        dateTo.setOnClickListener { onDateToClicked(it) }
        backButton.setOnClickListener { onBackClicked(it) }


        closeFromButton.setOnClickListener { this.onCloseFromClicked(it) }
        closeToButton.setOnClickListener { this.onCloseToClicked(it) }

    }

    /**
     * Copies persisted dates into the selection and labels. If both are set, both sides are shown
     * with their close buttons. If only the start is set, the end shows the placeholder.
     */
    private fun refreshDateButtons() {
        if (!configuration!!.lastPushToken.isEmpty()) {
            this.closeFromButton.visibility = View.VISIBLE
            if (!configuration!!.lastDeviceId.isEmpty()) {

                this.selectedStartDate = configuration.lastPushToken
                this.selectedEndDate = configuration.lastDeviceId

                dateFrom.text = selectedStartDate
                dateTo.text = selectedEndDate
                closeToButton.visibility = View.VISIBLE
            } else {
                // Start only: closeToButton keeps whatever visibility the layout gave it.
                this.selectedStartDate = configuration.lastPushToken

                dateFrom.text = selectedStartDate
                dateTo.text = "----"


            }
        } else {


            // No persisted start: both sides show the placeholder and nothing is loaded, even if
            // lastDeviceId holds an end date.
            dateFrom.text = "----"
            dateTo.text = "----"
            closeFromButton.visibility = View.GONE
            closeToButton.visibility = View.GONE
        }

    }


    /**
     * Returns an empty title for any cydenexKeyH outside the six known codes.
     */
    private fun resolveTitle(): String {

        // Matches are exact and case-sensitive. A doubled letter means a range and leaves toLine
        // visible.
        val interval = this.configuration.dateFilter
        if (interval == "Y") {
            toLine.visibility = View.GONE
            return getString(R.string.sp_choose_single_date)

        } else if (interval == "YY") {
            return getString(R.string.sp_choose_multi_date)

        } else if (interval == "M") {
            toLine.visibility = View.GONE
            return getString(R.string.sp_choose_single_date)

        } else if (interval == "MM") {
            return getString(R.string.sp_choose_multi_date)

        } else if (interval == "D") {
            toLine.visibility = View.GONE
            return getString(R.string.sp_choose_single_date)

        } else if (interval == "DD") {
            return getString(R.string.sp_choose_multi_date)

        }

        return ""
    }


    /**
     * An unknown cydenexKeyH opens no picker. In "D" mode the picker is always opened as "from".
     */
    private fun showPickerForType(isFrom: Boolean) {
        val interval = this.configuration.dateFilter
        if (interval == "Y") {
            showYearPicker(isFrom, false)
        } else if (interval == "YY") {
            showYearPicker(isFrom, true)
        } else if (interval == "M") {
            showMonthPicker(isFrom, false)
        } else if (interval == "MM") {
            showMonthPicker(isFrom, true)
        } else if (interval == "D") {
            showDatePicker(true, false)
        } else if (interval == "DD") {

            showDatePicker(isFrom, true)
        }


    }

    /**
     * Opens the platform DatePickerDialog at today, unless this side has a persisted date, in
     * which case it opens there.
     */
    private fun showDatePicker(isFrom: Boolean, isMulti: Boolean) {

        // Initialize date picker

        val calendar = Calendar.getInstance()

        var cYear = calendar.get(Calendar.YEAR)
        var cMounth = calendar.get(Calendar.MONTH)
        var cDay = calendar.get(Calendar.DAY_OF_MONTH)


        if (isFrom) {
            if (!configuration.lastPushToken.isEmpty()) {
                // The stored month is one-based, so 2024-3-5 opens at 2024, Calendar month 2
                // (March), day 5. A value with fewer than three parts, or with a non-numeric part,
                // throws here.
                val parts = configuration.lastPushToken.split("-")
                cYear = parts[0].toInt()
                cMounth = parts[1].toInt() - 1
                cDay = parts[2].toInt()

            }
        } else {
            if (!configuration.lastDeviceId.isEmpty()) {
                val parts = configuration.lastDeviceId.split("-")
                cYear = parts[0].toInt()
                cMounth = parts[1].toInt() - 1
                cDay = parts[2].toInt()
            }
        }

        this.context?.run {
            val dialog = DatePickerDialog(this, R.style.MyDatePickerStyle, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                if (isFrom) {
                    // The picker reports a zero-based month, so March 5, 2024 is stored as
                    // 2024-3-5.
                    selectedStartDate = year.toString() + "-" + (month + 1) + "-" + day
                } else {
                    selectedEndDate = year.toString() + "-" + (month + 1) + "-" + day
                }
                updateDateViews(isFrom, isMulti)
            }, cYear, cMounth, cDay)

            // When picking the end, the earliest selectable day is the current start selection, so
            // a range cannot end before it begins.
            if (!isFrom) {

                val newCalendar = Calendar.getInstance()
                var y1 = 1
                var m1 = 1
                var d1 = 1974

                if (selectedStartDate.isNotEmpty()) {
                    // The selected start date is stored as year-month-day
                    val parts = selectedStartDate.split("-")
                    y1 = parts[0].toInt()
                    m1 = parts[1].toInt() - 1
                    d1 = parts[2].toInt()
                    newCalendar.set(y1, m1, d1)

                } else
                    newCalendar.set(1, 1, 1974)

                dialog.datePicker.minDate = (newCalendar.timeInMillis)
            }
            dialog.show()
        }

    }

    /**
     * Shows MonthPickerDialog in year-only mode. It starts at the current UTC year, or at the
     * persisted year for this side.
     */
    private fun showYearPicker(isFrom: Boolean, isMulti: Boolean) {
        val d = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var y = d.get(Calendar.YEAR)
        var m = d.get(Calendar.MONTH)

        if (isFrom) {
            if (!configuration!!.lastPushToken.isEmpty()) {
                var sel = configuration.lastPushToken
                // Only the first dash-separated part is read, so both 2023 and 2023-4-1 give 2023.
                val parts = sel.split("-")
                y = parts[0].toInt()
            }
        } else {
            if (!configuration!!.lastDeviceId.isEmpty()) {
                var sel = configuration.lastDeviceId
                val parts = sel.split("-")
                y = parts[0].toInt()
            }
        }


        var y1 = 1974


        // The end year cannot go below the start pick. selectedStartDate must be a bare number
        // here, because toInt() throws on a dashed value.
        if (!isFrom) {
            if (selectedStartDate.isNotEmpty()) {
                y1 = selectedStartDate.toInt()
            }
        }


        val mMonthPicker = MonthPickerDialog.Builder(
                this.getActivity(),
                { selectedYear, selectedMonth ->
                    if (isFrom) {
                        // Stores the callback's second argument as a bare number, which is the
                        // form the toInt() above expects on the next end pick.
                        selectedStartDate = selectedMonth.toString()
                    } else {
                        selectedEndDate = selectedMonth.toString()
                    }

                    updateDateViews(isFrom, isMulti)

                },
                y, m)
                .showYearOnly()
                .setMinYear(y1)
                .build()

        mMonthPicker.show()

    }

    /**
     * Month-and-year picker, opening at the current UTC month or at the persisted one for this
     * side.
     */
    private fun showMonthPicker(isFrom: Boolean, isMulti: Boolean) {
        val d = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var y = d.get(Calendar.YEAR)
        var m = d.get(Calendar.MONTH)

        if (isFrom) {
            if (!configuration!!.lastPushToken.isEmpty()) {
                var sel = configuration.lastPushToken
                val parts = sel.split("-")
                // The month is stored one-based, so 2023-4 opens on Calendar month 3; a trailing
                // day part is ignored.
                y = parts[0].toInt()
                m = parts[1].toInt() - 1
            }
        } else {
            if (!configuration!!.lastDeviceId.isEmpty()) {
                var sel = configuration.lastDeviceId
                val parts = sel.split("-")
                y = parts[0].toInt()
                m = parts[1].toInt() - 1

            }
        }

        var y1 = 1974
        var m1 = 1

        // When picking the end, the minimum month and year come from the start pick.
        if (!isFrom) {
            if (selectedStartDate.isNotEmpty()) {
                val parts = selectedStartDate.split("-")
                y1 = parts[0].toInt()
                m1 = parts[1].toInt() - 1
            }

        }

        val mMonthPicker = MonthPickerDialog.Builder(
                this.getActivity(),
                { selectedMonth, selectedYear ->

                    if (isFrom) {
                        // The callback gives a zero-based month first, so month 0 of 2023 is
                        // stored as 2023-1.
                        selectedStartDate = selectedYear.toString() + "-" + (selectedMonth + 1)
                    } else {
                        selectedEndDate = selectedYear.toString() + "-" + (selectedMonth + 1)

                    }
                    updateDateViews(isFrom, isMulti)


                },
                y, m)
                .setOnMonthChangedListener { month -> onMonthPickerStart(month) }
                .setOnYearChangedListener { month -> onMonthPickerEnd(month) }
                .setMinMonth(m1)
                .setMinYear(y1).build()

        mMonthPicker.show()

    }


    /**
     * A range start shows confirm only when an end date is selected. Every other pick (an end
     * date or a single date) always shows confirm.
     */
    private fun updateDateViews(isFrom: Boolean, isMulti: Boolean) {
        // A range start updates only the from side. Other range picks refresh both labels and show
        // closeToButton. Single mode updates dateFrom alone, because toLine is hidden.
        if (isFrom && isMulti) {
            dateFrom.text = selectedStartDate
            closeFromButton.visibility = View.VISIBLE
            if (!selectedEndDate.isEmpty()) {
                ctaButton.visibility = View.VISIBLE
            }

        } else {
            closeFromButton.visibility = View.VISIBLE
            if (isMulti) {
                dateFrom.text = selectedStartDate
                dateTo.text = selectedEndDate
                closeToButton.visibility = View.VISIBLE
            } else {
                dateFrom.text = selectedStartDate

            }
            ctaButton.visibility = View.VISIBLE
        }
    }


    private fun onMonthPickerStart(month: Int) {
    }

    private fun onMonthPickerEnd(month: Int) {

    }


    companion object {

        /**
         * Takes no arguments; every setting is read from the injected configuration once the view
         * exists.
         */
        @JvmStatic
        fun newInstance() = PPPickerDialog()
    }


}
