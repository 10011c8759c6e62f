package com.elberex.corescreens

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Looper
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.View
import com.elberex.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.ext.receivePages
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.versionMoreThen
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The shared widgets and helpers that every module's screens use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonResourcesTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun ElberexEditText.action(): View = findViewById(R.id.elberex_edit_action_container)

    @Test
    fun clearableFieldShowsItsActionWithTextAndTheActionEmptiesIt() {
        val field = ElberexEditText(context).apply { clearable() }
        assertEquals(View.GONE, field.action().visibility)
        field.setText("draft")
        assertEquals(View.VISIBLE, field.action().visibility)
        field.action().performClick()
        assertEquals("", field.getText().toString())
        assertEquals(View.GONE, field.action().visibility)
    }

    @Test
    fun passwordToggleShowsAndHidesTheCharacters() {
        val field = ElberexEditText(context).apply {
            setInputType(InputType.TYPE_CLASS_TEXT)
            passwordToggle()
            setText("secret")
        }
        assertTrue(field.getInputType() and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        field.action().performClick()
        assertFalse(field.getInputType() and InputType.TYPE_TEXT_VARIATION_PASSWORD != 0)
        assertTrue(field.isSelected)
    }

    @Test
    fun statusTextTakesItsWordingFromTheProvider() {
        val view = StatusTextView(context)
        view.setStringProvider(object : CommonStringProvider {
            override fun getSuccess(isFemale: Boolean) = if (isFemale) "Passed (f)" else "Passed"
            override fun getFailed(isFemale: Boolean) = "Failed"
            override fun getChecked(isFemale: Boolean) = "Checked"
            override fun getNew(isFemale: Boolean) = "New"
            override fun getInProgress(isFemale: Boolean) = "In progress"
            override fun getOnChecking(isFemale: Boolean) = "On checking"
            override fun getAssigned(isFemale: Boolean) = "Assigned"
        })
        view.setStatus(StatusMaterial.SUCCESS)
        view.invalidateText(true)
        assertEquals("Passed (f)", view.text.toString())
    }

    /** An image view made in code with only a context tells its listeners of the loaded image, and reads as loaded. */
    @Test
    fun imageViewMadeInCodeTellsItsListenersOfTheLoad() {
        // the copy stored in the files dir under the link's file name is what loads
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", File(context.filesDir, "photo.png"))
        var loaded: Drawable? = null
        val view = ElberexImageComponentView(context).apply {
            glideListeners.add(object : ElberexImageComponentView.GlideListener {
                override fun onStart() {}
                override fun onError(placeholder: Drawable?) {}
                override fun onSuccess(drawable: Drawable) { loaded = drawable }
            })
            layout(0, 0, 40, 30)
            setImageBySize(Image("https://learning.example.com/files/photo.png"))
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(loaded != null && view.isImageLoaded())
    }

    @Test
    fun versionsCompareByNumberAndPagesAreReadUntilTheLast() {
        assertTrue("1.10".versionMoreThen("1.9"))
        assertFalse("1.2".versionMoreThen("1.2.0"))
        val all = runBlocking {
            receivePages<Int> { list, page -> list += page; if (page < 3) page + 1 else null }
        }
        assertEquals(listOf(1, 2, 3), all)
    }
}
