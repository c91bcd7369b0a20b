/*
 * Records how the user responds to the rating prompt by raising or resetting a counter in
 * AppConfiguration, and checks and sends feedback text. The constructor passes the instance to
 * NavigationHub.routeValmeVoPresenter. attachView replaces the injected dialog.
 */
package app.home3

import app.config2.AppConfiguration
import app.home2.NavigationHub
import app.reader2.ReadingPositionInteractor
import com.ralsavia.paperlitsp.presentation.view.fragment.valmevo.ValmeVoBadPathDialog
import javax.inject.Inject

class ValmeVoPresenter {
    @Inject
    lateinit var valmeVoBadPathDialog: ValmeVoBadPathDialog

    @Inject
    lateinit var sendFeedbackUseCase: ReadingPositionInteractor

    @Inject
    lateinit var configuration: AppConfiguration

    init {
        NavigationHub.routeValmeVoPresenter(this)
    }

    fun attachView(view: ValmeVoBadPathDialog) {
        this.valmeVoBadPathDialog = view
    }

    fun rateApp(){
        //increment
        configuration.increaseValmeVoCounter()
    }

    fun dismissRating(){
        configuration.resetValmeVoCounter()
    }

    /**
     * Empty text shows an error and returns false, sending nothing and leaving the counter alone.
     * Whitespace-only text is not empty, so it is sent.
     */
    fun submitFeedback(feedback: String): Boolean {
        if (feedback.isEmpty()) {
            valmeVoBadPathDialog.showEmptyFieldError()
            return false
        }
        sendFeedbackUseCase.savePosition(feedback)
        rateApp()
        return true
    }
}
