/*
 * Configures the info database through BaseDaoProvider, built with the injected application
 * context and the name "info", and tells the base provider which entity classes belong to it.
 */
package com.elberex.info

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class InfoDaoProvider @Inject constructor(@AppContext context: Context) : BaseDaoProvider(context, "info", null, 29) {
    /**
     * Nine classes: categories, subcategories and materials, plus their statistic, view-date, new
     * and favorite records.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            InfoCategory::class.java, InfoSubCategory::class.java, InfoMaterial::class.java, InfoCategoryStatistic::class.java, InfoMaterialStatistic::class.java,
            InfoCategoryViewDate::class.java, InfoMaterialIsNew::class.java, InfoMaterialIsFavorite::class.java, InfoMaterialViewDate::class.java
        )
    }
}
