/*
 * Shares the reader page now shown as a JPEG through the system share chooser. share checks the
 * issue, page index, network and issue number, shows a non-cancelable loading dialog and registers
 * a capture listener on the source. The source later calls back with the page bitmap or a failure.
 * On success the bitmap is written to a fixed file, exposed through a FileProvider URI and sent
 * with a caption; the failure paths that reach showShareFailure hide the dialog and toast. The
 * source must be a FragmentActivity, since each step casts it.
 */
package app.reader.base

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ralsavia.PageRenderer.PageCaptureListener
import app.dialog.NonCancelableMessageDialog
import app.ralsavia.IssueSource
import com.tecnichenuove.elettro.R
import app.ralsavia.PagePosition.IndexBase
import app.telemetry.StringUtils
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.util.HttpHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PageSharer {

    fun share(activity: IssueSource) {
        if (activity.getIssue() == null || activity.getIndex() < 0) {
            return
        }
        // The dialog is shown before the checks, so a failed check relies on showShareFailure to
        // dismiss it again.
        showLoadingDialog(activity)
        if (!canShare(activity)) {
            showShareFailure(activity)
            return
        }

        val listener: PageCaptureListener = object : PageCaptureListener {
            override fun onPageCaptured(pageBitmap: Bitmap) {
                hideLoadingDialog(activity)
                val tmpFolder = (activity as FragmentActivity).getExternalFilesDir(null)
                try {
                    // The image always goes to <external files dir>/tmp/temporary_file.jpg, so
                    // each share overwrites the previous one; the folder and file are created only
                    // when missing.
                    val tmpPath: String = tmpFolder.toString() + File.separator + "tmp"
                    var folder: File = File(tmpPath)
                    var doesFolderExists: Boolean = folder.exists()
                    if (doesFolderExists || folder.mkdirs()) {
                        folder = File(tmpPath + File.separator + "temporary_file.jpg")
                        doesFolderExists = folder.exists()
                        if (doesFolderExists || folder.createNewFile()) {
                            val byteArrayOutputStream: ByteArrayOutputStream = ByteArrayOutputStream()
                            // Quality 100 is the highest JPEG quality.
                            pageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                            val bytes: ByteArray = byteArrayOutputStream.toByteArray()
                            val fos: FileOutputStream = FileOutputStream(folder)
                            fos.write(bytes)
                            val shareIntent: Intent = buildShareIntent(folder, activity)
                            val shareChooser: Intent = Intent.createChooser(
                                shareIntent,
                                (activity as FragmentActivity).getResources()
                                .getText(R.string.ralsavia__share_intent_chooser_title)
                            )
                            (activity as FragmentActivity).startActivity(shareChooser)
                        }
                    }
                } catch (e: IOException) {
                    // An IO error while creating or writing the file ends in the same failure
                    // toast.
                    e.printStackTrace()
                    showShareFailure(activity)
                }
            }

            override fun onCaptureFailed() {
                showShareFailure(activity)
            }
        }

        // Nothing is shared yet; the work resumes when the source calls the listener.
        activity.setListener(listener)
    }

    private fun showLoadingDialog(activity: IssueSource) {
        val loadingDialog: DialogFragment = NonCancelableMessageDialog()
        loadingDialog.show((activity as FragmentActivity).getSupportFragmentManager(), LOADING_DIALOG_TAG)
    }

    private fun hideLoadingDialog(activity: IssueSource) {
        val frag: DialogFragment? = (activity as FragmentActivity).getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG) as DialogFragment?
        if (frag != null) {
            // dismissAllowingStateLoss avoids an exception if the activity has already saved its
            // state; a missing dialog is simply skipped.
            frag.dismissAllowingStateLoss()
        }
    }

    private fun canShare(activity: IssueSource): Boolean {
        val issue: PPIssue? = activity.getIssue()
        val pageIndex: Int = activity.getIndex()
        // Only -1 is rejected here, since share has already returned for any negative index.
        if (issue == null || pageIndex == -1) {
            return false
        }
        val httpHelper: HttpHelper = HttpHelper()
        // Sharing needs a network connection and a non-blank issue number, which the caption uses.
        if (!httpHelper.isNetworkAvailable(activity as FragmentActivity) || StringUtils.isBlank(issue.getIssueNumber())) {
            return false
        }
        return true
    }

    private fun showShareFailure(activity: IssueSource) {
        hideLoadingDialog(activity)
        Toast.makeText(activity as FragmentActivity, "Impossible to share", Toast.LENGTH_LONG)
            .show()
    }

    private fun buildShareIntent(file: File, activity: IssueSource): Intent {
        // The caption's page number comes from the reader state converted with
        // IndexBase.ONE_BASED.
        val currentPage: Int = activity.getState().toIndex(IndexBase.ONE_BASED)
        val text: String = "Page " + currentPage + " from issue " + activity.getIssue()
            ?.getIssueNumber()
        val shareIntent: Intent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        shareIntent.setType("*/*")
        val packageName: String = (activity as FragmentActivity).getApplicationContext().getPackageName()
        // The authority is built from the package name and must match a declared FileProvider that
        // covers this file, or getUriForFile throws.
        val AUTHORITY: String = "$packageName.page.share.provider"
        val uri: Uri = FileProvider.getUriForFile(activity, AUTHORITY, file)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.setType("*/*")
        // Provide read access
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return shareIntent
    }

    companion object {
        /**
         * Used by both show and hide, so the loading dialog can be found again by tag.
         */
        private val LOADING_DIALOG_TAG: String = "loading_dialog"
    }
}
