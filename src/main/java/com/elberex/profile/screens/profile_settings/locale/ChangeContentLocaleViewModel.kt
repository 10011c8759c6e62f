/*
 * Lists content locales and applies a chosen one. Before switching it loads downloads; if any
 * exist, a dialog showing their total size decides, via a CompletableDeferred, whether the switch
 * goes ahead. Declining, or choosing the current language, ends with a CancellationException.
 */
package com.elberex.profile.screens.profile_settings.locale

import androidx.lifecycle.viewModelScope
import com.elberex.authorization.usecase.GetContentUseCase
import com.elberex.core.dialogs.RemoveAllContentDialog
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.LocaleRepository
import com.elberex.core.usecase.GetDownloadsUseCase
import com.elberex.core.usecase.RemoveDownloadsUseCase
import com.elberex.profile.ProfileAnalyticService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class ChangeContentLocaleViewModel(
    private val localeRepository: LocaleRepository,
    private val getDownloadsUseCase: GetDownloadsUseCase,
    private val removeDownloadsUseCase: RemoveDownloadsUseCase,
    private val getContentUseCase: GetContentUseCase,
    private val analyticService: ProfileAnalyticService
): ChangeLocaleViewModel() {

    override suspend fun getLocales(): List<LocaleModel> {
        return localeRepository.getContentLocales()
    }

    override suspend fun setLocale(item: LocaleModel) {

        // Picking the language already in use throws instead of returning, so nothing below runs.
        if(localeRepository.getContentLanguage() == item)
            throw CancellationException()

        val downloads = withContext(Dispatchers.IO + Job()) {
            getDownloadsUseCase.execute(Unit)
        }

        val accept = CompletableDeferred<Boolean>()

        if(downloads.isNotEmpty()) {
            // A download with no downloadable counts as zero bytes; sizes 300, 200 and one null
            // give 500.
            val size = downloads.sumOf { download -> download.downloadable?.size ?: 0L }
            // The callback completes accept only after removal finishes, so the await below also
            // waits for the downloads to be deleted.
            dialog(RemoveAllContentDialog(size) { user ->
                viewModelScope.launch {
                    if (!user) {
                        accept.complete(false)
                    } else {
                        removeDownloadsUseCase.execute(downloads)
                        accept.complete(true)
                    }
                }
            })
        }else accept.complete(true)
        // With no downloads accept is already true, so this continues at once; otherwise it
        // suspends until the dialog answers.
        if(!accept.await()) {
            throw CancellationException()
        }else{
            localeRepository.setContentLocale(item)
            // collect() with no action runs the content flow to its end, so the analytics event is
            // sent only after that finishes.
            getContentUseCase.execute(GetContentUseCase.Arguments(true)).collect()
            analyticService.sendSettingsChangeLanguageContentEvent()
        }
    }

}
