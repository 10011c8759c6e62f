/*
 * Runs queued tasks one at a time on the main dispatcher, ordered by scope and then by priority.
 * add queues a task and starts a drain when none is marked running. run cancels and joins the
 * previous drain first, so only one loop reads the shared queue. Each task holds the loop until
 * its completion callback fires. cancel stops the active task but leaves queued ones for the next
 * add.
 */
package com.elberex.core.services

import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class TaskManager : CoroutineScope {
    /**
     * Each read builds a fresh SupervisorJob, so launches made through this scope do not share one
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun newTask(): Task = Task(this)

    private val queue = sortedMapOf<Scope, LinkedList<Task>>()
    private var currentTask: Task? = null
    private var job: Job? = null

    /**
     * A non-negative id first replaces any queued task with that id in the same scope. The sort is
     * stable, so tasks with equal priority keep their insertion order.
     */
    fun add(task: Task) {
        if (task.id >= 0) {
            remove(task.scope, task.id)
        }

        val tasks = queue.getOrPut(task.scope) { LinkedList() }

        tasks.add(task)

        if (tasks.size > 1) {
            tasks.sortByDescending { it.priority }
        }

        if (running) return
        running = true
        this.run()
    }

    /**
     * Counts the scopes that hold queued entries, not the tasks themselves.
     */
    fun taskCount() = queue.size

    fun remove(scope: Scope, id: Int) {
        if (currentTask?.id == id) {
            cancel()
        }
        queue[scope]?.removeAll { it.id == id }
    }

    fun cancel() {
        job?.cancel()
        currentTask = null
        running = false
    }

    private var running = false

    fun run() {
        val job = job
        // The old job is captured first, so the new coroutine waits for it to finish cancelling
        // before it starts draining.
        this.job = launch(coroutineContext) {
            job?.cancelAndJoin()
            executeQueue()
        }
    }

    // Emits each task before it runs and null once the queue is drained.
    private suspend fun executeQueue() {
        flow<Task?> {
            while (queue.isNotEmpty()) {
                val maxScope = queue.firstKey()
                val taskDeferred = CompletableDeferred<Unit>()
                // firstKey follows the scope ordering, and poll takes the head of that list, which
                // is the highest priority after the sort in add.
                val task = queue[maxScope]?.poll()
                if (task == null) {
                    queue.remove(maxScope)
                    continue
                }
                if (queue[maxScope]?.isEmpty() == true) {
                    queue.remove(maxScope)
                }
                emit(task)
                try {
                    val completableTask = object : CompletableTask {
                        override fun complete() {
                            taskDeferred.complete(Unit)
                        }
                    }
                    task.execute(completableTask)
                    taskDeferred.await()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so cancel() ends the loop; any other failure is
                    // printed and the next task runs.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            emit(null)
        }.collect { task ->
            running = task != null
            currentTask = task
        }
    }
}
