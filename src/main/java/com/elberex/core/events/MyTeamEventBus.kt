package com.elberex.core.events

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The event bus of the my-team screens and the rewards screens they open: its own listeners, apart
 * from the app-wide bus, delivered the same way as AndroidAppEventBus.
 */
@Singleton
class MyTeamEventBus @Inject constructor(context: Context) : AppEventBus by AndroidAppEventBus(context)

/** A reward was assigned or revoked: reward lists reload. */
class RefreshRewards : AppEvent()

/** The shown user's data (rating, rewards) changed: screens showing it reload. */
class UpdateUserInfo : AppEvent()
