/*
 * Reports startup content loading as a cold flow of percentages, so nothing runs until a collector
 * subscribes. It first emits 0, then asks the configuration repository for the module list and the
 * startup service for the load tasks that match those modules. The tasks run one after another,
 * with a progress value emitted after each. A final 100 is emitted once all tasks finish. Any
 * failure is printed and rethrown to the collector.
 */
package com.elberex.authorization.usecase

import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.StartupContentLoadService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetContentUseCase(
    private val configurationRepository: ConfigurationRepository,
    private val startupContentLoadService: StartupContentLoadService
) : UseCase<GetContentUseCase.Arguments, Flow<Int>>() {

    class Arguments(val updateContent: Boolean)

    override suspend fun execute(args: Arguments): Flow<Int> {
        return flow {
            emit(0)
            val modules = configurationRepository.getModuleList()
            val tasks = startupContentLoadService.getTasks(modules)
            try {
                for ((index, task) in tasks.withIndex()) {
                    task.load(args.updateContent)
                    // Uses the zero-based index of the task that just finished, so the value
                    // counts only the tasks completed before it; with 4 tasks this emits 0, 25,
                    // 50, 75, and then 100 after the loop. An empty task list skips the loop, so
                    // the size is never divided into and the flow emits just 0 and 100.
                    val progress = (index.toFloat() / tasks.size.toFloat() * 100).toInt()
                    emit(progress)
                }
                emit(100)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                throw throwable
            }
        }
    }
}
