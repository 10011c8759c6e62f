/*
 * Drives the OAuth2 web login screen: once the view exists it sets the title, installs a URL
 * handler chosen by redirect URI and type, and opens the auth URI. Load failures go through
 * checkErrors, and the redirect's query parameters go through handleResult, which returns them to
 * the router tagged with the screen's id.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthHandlerFactory
import com.elberex.authorization.services.MinorErrorsChecker
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class OAuth2Presenter : Presenter<AuthRouter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(), CoroutineScope,
    ChildWrapperEmptyInterface{
    /**
     * Main dispatcher keeps router calls on the UI thread; SupervisorJob stops one failed launch
     * from cancelling the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()
    /**
     * Taken at construction; handleResult measures elapsed time from here.
     */
    private val startTime = System.currentTimeMillis()

    companion object{
        const val SCREEN_DELAY = 1000
    }

    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()
        setTitle(arguments.title)
        view.setUrlHandler(AuthHandlerFactory.getHandler(arguments.redirectUri, arguments.type))
        view.openUrl(uri = arguments.uri)
    }

    fun checkErrors(url: String, statusCode: Int, phrase: String){
        // An empty phrase means no error and is ignored; an error also clears the title through
        // onEmpty.
        if(phrase.isNotEmpty() && MinorErrorsChecker.isNotMinorErrorUrl(url)){
            view.showErrorNetwork(statusCode, phrase)
            onEmpty()
        }
    }

    fun handleResult(queryParams: Map<String, Any>) {
        launch {
            // keep the screen visible for at least SCREEN_DELAY ms
            val timeOfExecution = System.currentTimeMillis() - startTime
            // Example: a result 300 ms after creation waits 700 ms more; one at 1500 ms returns at
            // once.
            if(timeOfExecution < SCREEN_DELAY) {
                delay(SCREEN_DELAY - timeOfExecution)
            }
            router.backWithResult(
                OAuth2ResultArguments(
                    queryParams + mapOf("id" to arguments.id)
                )
            )
        }
    }

    override fun onEmpty() {
        // Runs the interface's default onEmpty, then clears the title.
        super<ChildWrapperEmptyInterface>.onEmpty()
        setTitle("")
    }

}
