/*
 * Response whose success payload is a list of RegionBean, which is also exposed under the name
 * regions.
 */
package com.elberex.authorization.data.requests

import com.elberex.authorization.data.RegionBean
import com.elberex.core.data.api.BaseElberexBean

class RegionsRequestDto : BaseElberexBean<List<RegionBean>, Any>() {
    /**
     * The getter reads success on every access and keeps no separate field.
     */
    val regions: List<RegionBean> get() = success
}
