/*
 * Component wrapping one Downloadable; the reference is fixed after construction.
 */
package com.elberex.core.data

import com.elberex.downloadable.Downloadable

class DownloadableComponent(val downloadable: Downloadable)
