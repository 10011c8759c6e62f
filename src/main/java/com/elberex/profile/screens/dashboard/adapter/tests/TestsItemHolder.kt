/*
 * Binds one Test to a MaterialComponentView card. onBind turns the test's integer flags into
 * status badges, picks a placeholder icon and passes a MaterialDataDs of type TESTS to the view.
 * Tapping the card reports a "test" click carrying the bound test's id.
 */
package com.elberex.profile.screens.dashboard.adapter.tests

import android.view.View
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.Test
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class TestsItemHolder(view: View, clickListener: DashboardAdapter.WidgetClickListener) : CommonWidgetHolder<Test>(view) {

    /**
     * Looked up on first use, which is the first onBind.
     */
    private val materialView by lazy {
        itemView.findViewById<MaterialComponentView>(R.id.material_view)
    }

    /**
     * Fetched from the application's assembly once for each holder.
     */
    private val contentIconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        itemView.setOnClickListener {
            // While actualData is null, a tap sends nothing.
            actualData?.let { data ->
                clickListener.onWidgetClick("test", data.id, null)
            }
        }
    }

    override fun onBind(actualData: Test) {
        super.onBind(actualData)
        val statuses = mutableListOf<StatusMaterial>()
        // when takes only the first match, so a test flagged both new and checked shows NEW alone.
        when {
            actualData.isNew == 1 -> {
                statuses.add(StatusMaterial.NEW)
            }
            actualData.isChecked == 1 -> {
                statuses.add(StatusMaterial.CHECKED)
            }
        }
        // SUCCESS and ON_CHECKING never appear together: a completed test still being checked gets
        // only ON_CHECKING. For example, isNew=1, completed=1, isChecking=0 gives [NEW, SUCCESS].
        if (actualData.completed == 1 && actualData.isChecking == 0) {
            statuses.add(StatusMaterial.SUCCESS)
        }
        if (actualData.isChecking == 1) {
            statuses.add(StatusMaterial.ON_CHECKING)
        }
        // Only the name is shown: both string arguments after it are empty and both numeric ones
        // are zero. A null name becomes empty.
        val data = MaterialDataDs(
            actualData.name.orEmpty(),
            "",
            "",
            statuses,
            0,
            0,
            MaterialDataTypeDs.TESTS
        )
        // A test under checking gets the checking stub; any other test gets the secondary icon for
        // the "tests" content type.
        if (actualData.isChecking == 1) {
            materialView.setPlaceholder(R.drawable.ic_stub_checking_material_component)
        } else {
            materialView.setPlaceholder(contentIconProvider.getIconSecondary("tests"))
        }
        materialView.setImage(null, true)
        materialView.setMaterial(data)
    }

}
