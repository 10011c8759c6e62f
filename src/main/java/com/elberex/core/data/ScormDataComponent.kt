/*
 * Component holding SCORM data for a material as one string.
 */
package com.elberex.core.data

class ScormDataComponent(val data: String)
