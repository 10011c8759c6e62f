/*
 * Network form of VideoQualityBean: standard and high quality files, each nullable.
 */
package com.elberex.core.services.favorites.network

import com.elberex.commonresources.data.api.ApiFile

class VideoQualityDto(val sd: ApiFile?, val hd: ApiFile?)
