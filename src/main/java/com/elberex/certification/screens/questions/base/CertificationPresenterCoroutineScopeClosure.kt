package com.elberex.certification.screens.questions.base

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Скоуп корутины для асинхронного запуска код внутри презентера. */
class CertificationPresenterCoroutineScopeClosure internal constructor() : CoroutineScope {

    /** Контекст корутины. */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

}
