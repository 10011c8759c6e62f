/*
 * Builds the post editor screen from the presenter and view that the application's assembly
 * supplies, plus a plain Interactor, and passes every activity result on to that view.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.content.Intent
import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The post editor; results of the camera, gallery and file pickers go to its view.
 */
class NewsEditScreen :
    Screen<MessagesChatAndroidRouter, NewsEditPresenter, NewsEditView, Interactor, NewsEditScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(NewsEditPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(NewsEditView::class.java),
        Interactor()
    ),
    OnActivityResultListener {

    /**
     * Request code, result code and possibly null data go through unchanged; the view decides
     * which request a result answers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }
}
