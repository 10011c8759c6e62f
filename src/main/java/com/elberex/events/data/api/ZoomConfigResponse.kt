/*
 * Zoom configuration payload that wraps a single ConfigurationZoom object.
 */
package com.elberex.events.data.api

class ZoomConfigResponse(val configuration: ConfigurationZoom)
