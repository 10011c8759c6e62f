package com.elberex.core.services

import javax.inject.Singleton

/**
 * The analytics of the shared dialogs; they send no action of their own yet.
 */
@Singleton
class CommonAnalyticService
