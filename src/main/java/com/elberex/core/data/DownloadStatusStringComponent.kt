package com.elberex.core.data

class DownloadStatusStringComponent(val status: String)
