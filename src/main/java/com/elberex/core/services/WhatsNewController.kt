/*
 * Keeps one pending what's-new message, made of its text and an image url, in the key-value store,
 * and rebuilds it on request.
 */
package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class WhatsNewController {

    private val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    /**
     * An empty stored string counts as no text here.
     */
    fun hasWhatsNewText() = !store.getString(WHATS_NEW_TEXT).isNullOrEmpty()

    fun clearWhatsNewText() { setWhatsNewText(null, null) }

    fun setWhatsNewText(image: Image?, text: String?) {
        store.setString(WHATS_NEW_IMAGE,image?.origin?.url)
        store.setString(WHATS_NEW_TEXT, text)
    }

    /**
     * A message exists only while text is stored. The image is rebuilt from the saved origin url
     * alone.
     */
    fun getWhatsNewMessage() : WhatsNewMessage? {
        return store.getString(WHATS_NEW_TEXT)?.let {
            WhatsNewMessage(
                store.getString(WHATS_NEW_IMAGE)?.let { url -> Image(url) },
                it
            )
        }
    }

    companion object {
        private const val WHATS_NEW_TEXT = "UPDATE_TEXT"
        private const val WHATS_NEW_IMAGE = "update_image"
    }
}
