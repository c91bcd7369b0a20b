/*
 * Shows a nullable list of issues as rows with a cover image and two text lines, and calls the
 * supplied lambda when a row is tapped. updateIssues can swap in a new list at any time and
 * redraws every row. A null list shows no rows.
 */
package app.archive4

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.PageImageResolver
import com.tecnichenuove.elettro.R

class IssueListAdapter(private var issues: List<IssueModel>?,
                       private val coverUrlRetriever: PageImageResolver,
                       private val onIssueClick: (IssueModel) -> Unit)
    : RecyclerView.Adapter<IssueListAdapter.IssueViewHolder>() {

    class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val issueNameView = view.findViewById<TextView>(R.id.issue_list_element_issue_name)!!
        val publicationNameView = view.findViewById<TextView>(R.id.issue_list_element_publication_name)!!
        val actionButton = view.findViewById<ImageView>(R.id.issue_list_action_button)!!
        /**
         * The cover is loaded with setImageURI from a URL that the resolver builds for each bind.
         */
        val coverView = view.findViewById<CachedUrlImageView>(R.id.issue_list_element_cover_image)!!
    }

    private fun onIssueClicked(issue: IssueModel, view: View?) {
        onIssueClick(issue)
    }

    override fun getItemCount(): Int {
        return issues?.size ?: 0
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        issues?.get(position)?.let { issue ->
            val coverUrl = coverUrlRetriever.getCoverUrl(null, -1,issue.issueId, issue.publicationId, "small")
            // The view named for the issue receives publicationUrl, and the view named for the
            // publication receives issueName.
            holder.issueNameView.text = issue.publicationUrl
            holder.publicationNameView.text = issue.issueName
            holder.coverView.setImageURI(Uri.parse(coverUrl))
            holder.itemView.setOnClickListener { view ->
                onIssueClicked(issue, view)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.my_issues_list_element_template_3, parent, false)
        return IssueViewHolder(itemView)
    }

    fun updateIssues(updatedIssuesList: List<IssueModel>) {
        issues = updatedIssuesList
        // The old and new lists are never compared, so every row is rebound.
        notifyDataSetChanged()
    }
}
