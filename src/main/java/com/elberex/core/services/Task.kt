/*
 * Describes a unit of work for TaskManager with fluent setters for id, scope and priority. run
 * stores the suspend block and registers the task with the manager. The manager later calls
 * execute with a completion handle, and execute passes that handle to the block as its receiver.
 */
package com.elberex.core.services

class Task internal constructor(private val taskManager: TaskManager) {
    internal var priority = 0
    internal var id = -1
    internal var scope = Scope("", 0)

    private var call: RunnableTask? = null
    internal suspend fun execute(back: CompletableTask) {
        // Does nothing if run was never called.
        call?.onRun(back)
    }

    fun id(value: Int): Task {
        id = value
        return this
    }

    fun scope(value: Scope): Task {
        scope = value
        return this
    }

    fun scope(value: String, priority: Int): Task {
        scope = Scope(value, priority)
        return this
    }

    fun priority(value: Int): Task {
        priority = value
        return this
    }

    fun run(runnable: suspend CompletableTask.() -> Unit) {
        this.call = object : RunnableTask {
            override suspend fun onRun(back: CompletableTask) {
                runnable(back)
            }
        }
        // Registration happens only here, so id, scope and priority have to be set before run.
        taskManager.add(this)
    }

    override fun toString(): String {
        return "id: $id"
    }

}
