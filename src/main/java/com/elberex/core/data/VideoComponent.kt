package com.elberex.core.data

class VideoComponent(val video: String? = null)
