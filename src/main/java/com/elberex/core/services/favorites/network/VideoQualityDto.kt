package com.elberex.core.services.favorites.network

class VideoQualityDto(val sd: String?, val hd: String?)
