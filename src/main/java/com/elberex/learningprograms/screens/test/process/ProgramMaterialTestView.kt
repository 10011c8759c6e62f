/*
 * Android view for taking a material test, built on CertificationAndroidView with an ImageHelper
 * from the app assembly. It builds the start dialog from optional parts, leaving out each part
 * whose argument is null, and wires the dialog's buttons to presenter actions. A load failure
 * shows an alert that either retries the test or goes back.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramMaterialTestView : CertificationAndroidView<ProgramMaterialTestView, ProgramMaterialTestPresenter>(
    BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)) {

    /**
     * Every nullable argument leaves its part out when null. The user and date proof block appears
     * only when both userId and date are non-null, so a date alone, for example, shows nothing.
     */
    fun showTestDialog(id: Int, title: String?, description: String?, showTimeOver: Boolean, threshold: String?, startText: String?, detailsText: String?, exitText: String?, userId: String?, date: String?, syncText: String?, attempts: Int?) {
        val builder = TestDialogBuilder(context)
        if ((userId != null) && (date != null)) {
            builder.showProofInfo() // Показать информацию о пользователе для сертификата
            builder.setUserID(userId)
            builder.setDateEndTest(date) // Дата
        }
        if (title != null) builder.setTitle(title) // Показать заголовок
        // Passing a description also registers a callback that calls onMaterialTestExitClick, the
        // same action as the exit button.
        if (description != null) builder.setDescription(description) {
            presenter.onMaterialTestExitClick()
        } // Показать описание
        if (threshold != null) builder.setThresholdPassage(threshold) // Показать надпись проходного балла
        if (startText != null) builder.setButtonStart(startText) { presenter.onMaterialTestStartClick(id) } // Показать кнопку начать
        // The details button always passes false as the second argument to the presenter.
        if (detailsText != null) builder.setButtonDetails(detailsText) { presenter.onMaterialTestDetailsClick(id, false) } // Показать кнопку о тесте
        if (exitText != null) builder.setButtonExit(exitText) { presenter.onMaterialTestExitClick() } // Показать кнопку выйти
        if (showTimeOver) builder.showTimeOver() // Показать время ожидания
        if (syncText != null) builder.setNecessaritySyncStatistic(syncText) // Сообщение о неоходимости синхронизаци статистики
        if (attempts != null) builder.showAttempts(attempts) // Сообщение о кол-ве попыток
        // create() may return null, and the safe call then shows no dialog at all.
        val dialog = builder.create()
        dialog?.apply {
            // Not cancelable, so a back press or a tap outside cannot close the dialog.
            setCancelable(false)
            show()
        }
    }

    /**
     * Retry dismisses the alert and reloads the test; cancel dismisses it and asks the presenter
     * to go back.
     */
    override fun showLoadAnswersError() {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.common_some_data_not_load_alert_text)
            .setPositiveButton(R.string.auth_alert_msg_try_again) { dialog, _ ->
                dialog.dismiss()
                this.presenter.reloadTest()
            }
            .setNegativeButton(R.string.common_cancel_btn) { dialog, _ ->
                dialog.dismiss()
                this.presenter.neededBack()
            }.show()
    }

}
