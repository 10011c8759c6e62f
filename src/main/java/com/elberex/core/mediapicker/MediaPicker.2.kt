/*
 * Lets any Activity start a media pick through MediaPicker.Request and receive the chosen media
 * list.
 */
package com.elberex.core.mediapicker

import android.app.Activity

fun Activity.pickMedia(type: MediaPicker.Type, result: (List<MediaPicker.Media>) -> Unit) = MediaPicker
        .Request(this)
        .request(type, result)
