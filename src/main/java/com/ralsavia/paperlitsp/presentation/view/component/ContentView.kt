/*
 * Lists issues as rows showing names and a publication date, plus a cover, preview icon and price
 * that are set inside a coroutine on the main dispatcher. The constructor routes the adapter
 * through NavigationHub, which must fill navigator before any preview tap. updateIssues swaps the
 * whole list and refreshes all rows. IssueHolder looks up its views once per inflated row.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R
import app.home2.NavigationHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.links.HomeNavigator
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TimeZone
import javax.inject.Inject

class ContentView(private val activity: FragmentActivity, issues: MutableList<IssueModel>) :
    RecyclerView.Adapter<ContentView.IssueHolder>() {

    @Inject
    lateinit var navigator: HomeNavigator

    private val issues = ArrayList<IssueModel>()

    init {
        NavigationHub.routeContentView(this)
        this.issues.addAll(issues)
    }

    override fun getItemCount() = issues.size

    override fun onBindViewHolder(holder: IssueHolder, position: Int) {
        bindIssue(holder, position)
    }

    fun bindIssue(holder: IssueHolder, position: Int) {
        val issue = issues[position]
        // The issue-name view receives publicationUrl and the publication-name view receives
        // issueName.
        holder.issueNameView.text = issue.publicationUrl
        holder.publicationNameView.text = issue.issueName
        
        // Formatting in UTC keeps the shown day from shifting with the device time zone. The month
        // name follows the default locale.
        val dateFormat = SimpleDateFormat("dd MMMM yyyy")
        val utc = TimeZone.getTimeZone("UTC")
        dateFormat.timeZone = utc
        holder.dateView.text = dateFormat.format(issue.publishedDate)
        // cover, preview icon and price are applied on the main dispatcher
        CoroutineScope(Dispatchers.Main).launch {
            val coverUri = issue.coverUri
            // Only featured issues that are not downloadable get the preview icon, the cover
            // opacity value 63 and a tap that opens the reader preview. Every other issue uses
            // opacity value 0 and has its listener cleared, so a recycled row never keeps an old
            // preview tap.
            if (!issue.downloadState.isDownloadable && issue.isFeatured) {
                holder.previewIcon.visibility = View.VISIBLE
                holder.coverImage.setImageUriWithOpacity(coverUri, 63)
                holder.coverImage.setOnClickListener {
                    navigator.showReaderPreview(issue, activity)
                }
            } else {
                holder.previewIcon.visibility = View.GONE
                holder.coverImage.setImageUriWithOpacity(coverUri, 0)
                holder.coverImage.setOnClickListener(null)
            }
            holder.priceView.showIssue(activity, issue)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueHolder {
        return IssueHolder(LayoutInflater.from(parent.context).inflate(R.layout.last_issue_list_element_template_6, parent, false))

    }

    fun updateIssues(issueCollection: MutableList<IssueModel>) {
        issues.clear()
        issues.addAll(issueCollection)
        notifyDataSetChanged()
    }

    /**
     * The !! checks make a layout missing any of these ids fail when the holder is created rather
     * than during binding.
     */
    class IssueHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: CachedApiUrlImageView = itemView.findViewById(R.id.issue_list_element_cover_image)!!
        val previewIcon: ImageView = itemView.findViewById(R.id.preview_icon)!!
        val issueNameView: PPTextView = itemView.findViewById(R.id.issue_list_issue_name)!!
        val publicationNameView: PPTextView = itemView.findViewById(R.id.issue_list_publication_name)!!
        val dateView: PPTextView = itemView.findViewById(R.id.issue_list_element_date)!!
        val priceView: AutoProductPriceTextView = itemView.findViewById(R.id.issue_list_element_price)!!
    }
}
