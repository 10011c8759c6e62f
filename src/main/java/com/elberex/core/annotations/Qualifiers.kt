package com.elberex.core.annotations

import javax.inject.Qualifier

/** The context of the current activity. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext

/** The naming rule of shared files. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ShareNamingRule

/** The activity class that hosts a module without a container. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SingleModuleContainer
