package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.tecnichenuove.elettro.R

/**
 * Abstract view representing the mandatory base functionality of any inflated module.
 * The inflated layout provides the <b>ProgressBar</b> displayed while the module content is being
 * loaded and the _ViewGroup_ that holds the module content once fetched. The hosting activity is
 * kept as a point of access for any _UI Thread_ operations the module may require.
 * @param layout Valid resource identifier for an _XML_ layout that provides a fully-implemented
 * _ViewGroup_ as the root element and suitable for housing any module's specific content
 */
abstract class BaseModuleView : LinearLayout {

    protected var mData: Any? = null
    var content: ViewGroup

    var loadingListener: LoadingListener? = null
    var mActivity: FragmentActivity? = null
    var progressBar: ProgressBar? = null

    protected abstract val moduleType: ModuleType

    /**
     * Enumerates all the different _modules_.
     */
    enum class ModuleType {
        SSO_MODULE,
        FEATURED_ARTICLE_MODULE,
        LAST_ISSUE_MODULE,
        BEST_INTERVIEW_MODULE
    }

    /**
     * Listener notified once a module has finished loading its content or has been hidden.
     */
    interface LoadingListener {
        fun onLoadingFinished(moduleType: ModuleType)
    }
    /**
     * The layout is inflated into this view and must contain module_content. module_progress_bar
     * is optional, since the progress bar is nullable.
     */
    constructor(layout: Int, context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Let's inflate the layout by default
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(layout, this, true)

        // Let's take the views we need to manage this one.
        progressBar = findViewById(R.id.module_progress_bar)
        content = findViewById(R.id.module_content)!!
    }

    protected abstract fun loadData()

    /**
     * The listener is cleared after the call, so it hears about each module only once, whether
     * showContent or hide runs first.
     */
    fun showContent() {
        progressBar?.visibility = View.GONE
        content.visibility = View.VISIBLE
        loadingListener?.let {
            it.onLoadingFinished(moduleType)
            loadingListener = null
        }
    }

    /**
     * Stores the data and activity before loadData runs, so subclasses can read mData and
     * mActivity there.
     */
    fun start(activity: FragmentActivity?, data: Any?) {
        mData = data
        mActivity = activity
        loadData()
    }

    /**
     * Hiding counts as finished loading, so a listener waiting on every module is not left
     * waiting.
     */
    fun hide() {
        visibility = View.GONE
        loadingListener?.let{
            it.onLoadingFinished(moduleType)
            loadingListener = null
        }
    }
}
