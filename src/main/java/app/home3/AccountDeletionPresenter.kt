/*
 * Deletes the user's account and then logs out, showing each outcome as a message dialog on the
 * PPDialog passed in. The constructor hands the instance to
 * NavigationHub.routeAccountDeletionPresenter. All the lateinit fields must be set before either
 * method runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.home3

import android.content.Context
import app.archive2.BillingReceiver
import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.reader2.ContentLoader
import app.reader2.PublicationLoader
import app.reader2.ResourceListInteractor
import app.transactions.TransactionStore
import com.ralsavia.paperlitsp.presentation.view.dialogs.PPDialog
import com.tecnichenuove.elettro.R
import errors.BillingError
import javax.inject.Inject

class AccountDeletionPresenter {
    @Inject
    lateinit var resourceListInteractor: ResourceListInteractor
    @Inject
    lateinit var billingReceiver: BillingReceiver
    @Inject
    lateinit var transactionStore: TransactionStore
    @Inject
    lateinit var configuration: AppConfiguration
    @Inject
    lateinit var logoutUseCase: PublicationLoader
    @Inject
    lateinit var deleteAccountUseCase: ContentLoader
    @Inject
    lateinit var applicationContext: Context


    init {
        NavigationHub.routeAccountDeletionPresenter(this)
    }

    /**
     * Logout starts only after deletion succeeds. If deletion fails, the delete error is shown and
     * no logout is tried. If deletion succeeds but logout then fails, the user sees the logout
     * error, not the delete success message.
     */
    fun deleteAccount(view: PPDialog) {
        deleteAccountUseCase.loadContent(object : ContentLoader.ContentCallback {
            override fun onSuccess() {
                logoutUseCase.loadPublication(object : PublicationLoader.LoadCallback {
                    override fun onSuccess() {
                        view.showMessageDialog(
                            applicationContext.getString(R.string.sp_delete_account_result_success)
                        )
                    }

                    override fun onError(error: BillingError?) {
                        view.showMessageDialog(
                            applicationContext.getString(R.string.sp_logout_result_error)
                        )
                    }
                })
            }

            override fun onError(error: BillingError?) {
                view.showMessageDialog(
                    applicationContext.getString(R.string.sp_delete_account_result_error)
                )
            }

        })
    }

    /**
     * With a null view the logout still runs, but its result is dropped without a message.
     */
    fun logout(view : PPDialog?) {
        logoutUseCase.loadPublication(object : PublicationLoader.LoadCallback {
            override fun onSuccess() {
                view?.showMessageDialog(
                    applicationContext.getString(R.string.sp_logout_result_success)
                )
            }

            override fun onError(error: BillingError?) {
                view?.showMessageDialog(
                    applicationContext.getString(R.string.sp_logout_result_error)
                )
            }
        })
    }
}
