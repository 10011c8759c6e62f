/*
 * Feeds a tasks screen's toolbar and tab badges through two shared flows. requestToolbar emits a
 * ToolbarState built from the module title and a new-item flag. requestTabsIsNew emits a bare
 * signal, which getIsNewOnTabs turns into a TabState of new counts and the history switch. Both
 * flows have no replay, so anything emitted before a collector subscribes is dropped; collect
 * first, then request.
 */
package com.elberex.tasks.screens.main

import androidx.lifecycle.viewModelScope
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.tasks.TasksModuleSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TasksMainViewModel(
  private val moduleProvider: ModuleDescriptionProvider,
  private val isNewMenuProvider: IsNewEntityRepository,
  private val configurationRepository: ConfigurationRepository
) : ElberexViewModel() {

  val toolbarState = MutableSharedFlow<ToolbarState>()
  private val isNewOnTabsState = MutableSharedFlow<Unit>()

  fun requestToolbar(moduleId: Int) {
    viewModelScope.launch {
      // An unknown module id ends the coroutine silently, so no toolbar state is emitted.
      val moduleDescription =
        moduleProvider.getModuleDescription(moduleId) ?: return@launch
      val isNew = isNewMenuProvider.hasIsNew()
      val state = ToolbarState(
        title = moduleDescription.title ?: "",
        isNew = isNew
      )
      toolbarState.emit(state)
    }
  }

  /**
   * The counts and settings are reloaded on every signal, and each collector of this flow runs its
   * own lookups.
   */
  fun getIsNewOnTabs(moduleId: Int): Flow<TabState> = isNewOnTabsState.map {
    // associateBy keeps the last entry if a name repeats.
    val newCounts = isNewMenuProvider.getEventByName(
      moduleId, listOf(
        IsNewEntityRepository.CountValue.Name.Tasks,
        IsNewEntityRepository.CountValue.Name.TaskAnswerStatuses
      )
    ).associateBy { it.name }
    // A module with no configuration counts as history disabled.
    val isHistoryEnabled =
      configurationRepository.getModule(moduleId)?.let { module ->
        val parser = BaseApp.getApplication().assembly.getInstance(
          ModuleSettingsParser::class.java
        )
        // Round-trip the raw settings map through JSON to get typed module settings
        @Suppress("UNCHECKED_CAST")
        parser.getGson().fromJson(
          parser.getGson().toJson(module.defaultSettings as MutableMap<String, Any>),
          TasksModuleSettings::class.java
        )
      }?.isHistoryEnabled() ?: false
    // A missing count becomes 0; for example, no TaskAnswerStatuses entry gives a historyNewCount
    // of 0.
    TabState(
      taskNewCount = newCounts[IsNewEntityRepository.CountValue.Name.Tasks]?.count ?: 0,
      historyNewCount = newCounts[IsNewEntityRepository.CountValue.Name.TaskAnswerStatuses]?.count
        ?: 0,
      historyEnabled = isHistoryEnabled
    )
  }

  fun requestTabsIsNew() {
    viewModelScope.launch {
      isNewOnTabsState.emit(Unit)
    }
  }

  class ToolbarState(
    val title: String,
    val isNew: Boolean
  )

  class TabState(
    val taskNewCount: Int,
    val historyNewCount: Int,
    val historyEnabled: Boolean
  )
}
