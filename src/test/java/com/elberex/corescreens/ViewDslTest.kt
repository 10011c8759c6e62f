/*
 * Robolectric tests that build list rows with the view DSL inside a FrameLayout themed with
 * AppTheme. They find each element by the id that the row's code looks it up with, and check it is
 * in the expected place.
 */
package com.elberex.corescreens

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.R
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.materialItem
import com.elberex.viewdsl.title
import com.elberex.viewdsl.views.checkbox
import com.elberex.viewdsl.views.radiobutton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** List rows are built with the view DSL, each element in the slot the code names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewDslTest {

    /**
     * Each DSL row is built inside this parent, so its views get a ViewGroup to join and the app
     * theme's attributes.
     */
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun materialItemPutsTheTitleInTheMiddleSlotWithItsPadding() {
        val item = materialItem(parent) {
            middle { title("Safety basics") { padding(4) } }
        }
        // The middle block is expected to fill the view with id text_container, with the title as
        // its first child. padding(4) comes out as 4 on the left and on the bottom.
        val middle = item.findViewById<ViewGroup>(R.id.text_container)
        val title = middle.getChildAt(0) as TextView
        assertEquals("Safety basics", title.text.toString())
        assertEquals(4, title.paddingLeft)
        assertEquals(4, title.paddingBottom)
    }

    @Test
    fun chooserRowsCarryTheIdsTheirHoldersLookUp() {
        // Each builder must set the id R.id.checkbox or R.id.radiobutton on its view; otherwise
        // findViewById returns null and the assertion fails.
        assertNotNull(parent.frame { checkbox() }.findViewById<ElberexCheckBox>(R.id.checkbox))
        assertNotNull(parent.frame { radiobutton() }.findViewById<ElberexRadioButton>(R.id.radiobutton))
    }
}
