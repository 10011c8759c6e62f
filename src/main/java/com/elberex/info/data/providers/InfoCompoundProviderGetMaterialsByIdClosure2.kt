/*
 * Matches a material to its statistic by id; two nulls compare equal, so (null, null) gives true
 * while (null, a statistic with id 5) gives false.
 */
package com.elberex.info.data.providers

import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic

internal object InfoCompoundProviderGetMaterialsByIdClosure2 : ((InfoMaterial?, InfoMaterialStatistic?) -> Boolean) {
	override fun invoke(material: InfoMaterial?, statistic: InfoMaterialStatistic?): Boolean {
		return material?.id == statistic?.id
	}
}
