package com.elberex.core.providers.admin_channel

import javax.inject.Qualifier

/**
 * Names the messages database among the app's DaoProviders.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MessagesDao
