/*
 * Component whose status text is a var, so holders can update it later.
 */
package com.elberex.core.data

class DownloadStatusStringComponent(var status: String)
