/*
 * Marker interface that the holder and assembly use to identify the messages feature.
 */
package com.elberex.message_chat

import com.elberex.feature_api.FeatureApi

interface MessagesFeatureApi : FeatureApi
