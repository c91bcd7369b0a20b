/*
 * Holds the child views of one best-interview list item, looked up once when the holder is built
 * so binding code can set them without searching again.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.reader.view.PPTextView
import com.tecnichenuove.elettro.R

class BestInterviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: CachedApiUrlImageView
    val readTimeView: PPTextView
    val tagView: PPTextView
    val titleView: PPTextView
    val authorView: PPTextView
    val dateView: PPTextView

    init {
        // Each lookup uses !!, so the item layout must contain all six ids or construction throws.
        imageView =itemView.findViewById(R.id.interview_image)!!
        readTimeView = itemView.findViewById(R.id.expected_read_time)!!
        tagView = itemView.findViewById(R.id.est_interview__tag)!!
        titleView = itemView.findViewById(R.id.best_interview_title)!!
        authorView = itemView.findViewById(R.id.best_interview_by)!!
        dateView = itemView.findViewById(R.id.best_interview_date)!!
    }
}
