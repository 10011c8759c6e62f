/*
 * Holds the query key that lets a link force a company change.
 */
package com.elberex.deeplink_api.data

class UrlConstants {
	companion object {
		const val QUERY_CHANGE_COMPANY = "change_company"
	}
}
