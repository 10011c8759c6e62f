/*
 * Component wrapping one ApiFile; the reference is fixed after construction.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

class ApiFileComponent(val file: ApiFile)
