package com.elberex.core.providers

import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The messages unblocked while offline, in the messages database.
 */
@Singleton
class BlockingMessageProvider @Inject constructor(daoProvider: MessagesDaoProvider) :
    DaoExtender<Int, BlockingSimpleMessageDto>(daoProvider, BlockingSimpleMessageDto::class.java)
