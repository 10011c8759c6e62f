package com.elberex.core.screens.share_screen.service

import android.content.Context
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import javax.inject.Inject

/**
 * Keeps files that are downloaded to be shared in the app's cache directory.
 */
class ShareNamingAndroidRule @Inject constructor(context: Context) : AndroidCacheFilesDirNamingRule(context)
