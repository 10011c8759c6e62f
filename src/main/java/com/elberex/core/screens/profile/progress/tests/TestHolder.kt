/*
 * Shows one test as a material card in the progress list. refreshState turns the test's integer
 * flags into status badges and picks a placeholder icon. It then passes a MaterialDataDs carrying
 * only the test name to MaterialComponentView. A tap on the row sends a "test" click with the
 * test's id to the presenter through WidgetClick.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.View
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ScreenViewHolder

class TestHolder(view: View,
                 presenter: BaseProfileMainPresenter<*, *, *, *, *>)
    : ScreenViewHolder<Test, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView: MaterialComponentView
            by lazy {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
            }

    /**
     * The icon provider is looked up once per holder from the application assembly, not on every
     * bind.
     */
    private val contentIconProvider = BaseApp.getApplication().getAssembly().getInstance(ContentIconProvider::class.java)

    init {
        // The presenter must also implement WidgetClick, or this cast throws when the row is
        // tapped.
        itemView.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("test", actualData.id, null)
        }
    }

    override fun refreshState(test: Test) {
        val statusesList = ArrayList<StatusMaterial>()
        // NEW and CHECKED are exclusive and NEW wins, so isNew=1 with isChecked=1 yields only NEW.
        if (test.isNew == 1) {
            statusesList.add(StatusMaterial.NEW)
        } else if (test.isChecked == 1) {
            statusesList.add(StatusMaterial.CHECKED)
        }
        // SUCCESS and ON_CHECKING never appear together; for example, isChecked=1, completed=1,
        // isChecking=0 gives [CHECKED, SUCCESS].
        if(test.completed == 1 && test.isChecking == 0) {
            statusesList.add(StatusMaterial.SUCCESS)
        }
        if(test.isChecking == 1) {
            statusesList.add(StatusMaterial.ON_CHECKING)
        }
        // Only the name and the badges carry data; the other text and numeric fields are empty or
        // zero.
        val material = MaterialDataDs(
                test.name, "", "", statusesList, 0, 0, MaterialDataTypeDs.TESTS)
        // A test under checking gets a fixed stub drawable; any other test gets the secondary
        // "tests" icon.
        if(test.isChecking == 1) {
            materialView.setPlaceholder(R.drawable.ic_stub_checking_material_component)
        } else {
            materialView.setPlaceholder(contentIconProvider.getIconSecondary("tests"))
        }
        materialView.setImage(null, true)
        materialView.setMaterial(material)
    }
}
