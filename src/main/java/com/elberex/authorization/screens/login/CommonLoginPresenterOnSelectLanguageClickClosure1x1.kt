/*
 * Switches the interface and content language to the chosen locale as a suspend step run with a
 * coroutine scope. It reads the current locale and the downloads list on the IO dispatcher. If any
 * downloads exist, it shows a dialog and waits on a CompletableDeferred that is passed to the
 * dialog's confirm closure. Once the change is confirmed, it updates the view, the locale
 * repository and analytics, runs one more IO step under a progress overlay, reports the change and
 * restarts the activity.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.dialogs.RemoveAllContentDialog
import com.elberex.core.services.LocaleModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  Изменяет язык пользователю. Удаляет все скаченные файлы контента и перезапускает приложение.
 * */
internal class CommonLoginPresenterOnSelectLanguageClickClosure1x1(
        private val locale: LocaleModel,
        private val presenter: CommonLoginPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val currentLocale = withContext(Dispatchers.IO, CommonLoginPresenterOnSelectLanguageClickCurrentLocaleClosure1x1x1(presenter))
        if (currentLocale == locale) return //Не делаем ничего, если выбранный язык соответствует текущему

        val downloads = withContext(Dispatchers.IO, CommonLoginPresenterOnSelectLanguageClickDownloadsClosure1x1x1(presenter))

        // This deferred gates everything after it. With no downloads it is completed with true at
        // once. Otherwise its value comes from the confirm closure that receives it, and a false
        // result ends invoke before any locale is changed.
        val deffered = CompletableDeferred<Boolean>()

        if (downloads.isNotEmpty()) {
            // Total bytes shown in the dialog. Downloads whose downloadable is null add nothing,
            // so sizes 100, 250 and null give 350.
            var size = 0L

            downloads.forEach { download ->
                download.downloadable?.let { size += it.size }
            }

            presenter.view.showDialog(
                    RemoveAllContentDialog(
                            sizeBytes = size,
                            confirm = CommonLoginPresenterOnSelectLanguageClickClosure1x1x1(presenter, deffered, downloads)
                    )
            )
        } else deffered.complete(true)

        if (!deffered.await()) return

        presenter.view.setInterfaceLanguage(locale)
        presenter.localeRepository.setInterfaceLocale(locale)
        presenter.localeRepository.setContentLocale(locale)
        presenter.analyticService.sendSettingsChangeLanguageInterfaceEvent()
        presenter.view.fadeInProgress()
        // The progress overlay stays up for the whole IO step and is hidden only after it returns or fails.
        try {
            withContext(Dispatchers.IO, CommonLoginPresenterOnSelectLanguageClickClosure1x1x2(presenter))
        } catch (e: Exception) {
            // Any other exception from the IO step is swallowed, so the analytics call and the
            // restart still run. Cancellation is rethrown so the coroutine still stops.
            if (e is CancellationException) throw e
        } finally {
            presenter.view.fadeOutProgress()
        }
        // currentLocale was read before the repository was updated, so this event carries the old
        // locale next to the new one.
        presenter.localeAnalytic.sendChangeInterfaceLocale(
                currentLocale = currentLocale,
                switchToLocale = locale,
                defaultLocale = presenter.localeRepository.getDefaultInterfaceLocale(),
                interfaceLocaleList = presenter.localeRepository.getInterfaceLocaleList()
        )
        presenter.router.restartActivity() //Перезапускаем приложение, чтобы изменения вступили в силу
    }
}
