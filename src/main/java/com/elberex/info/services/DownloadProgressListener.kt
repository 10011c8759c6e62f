package com.elberex.info.services

import com.elberex.downloadable.ProgressListener

/**
 * Hears the course of a catalog's or material's download (queued, start, progress, completion,
 * stop, removal, error); the download service and the download manager call it as one of their
 * own progress listeners.
 */
interface DownloadProgressListener : ProgressListener
