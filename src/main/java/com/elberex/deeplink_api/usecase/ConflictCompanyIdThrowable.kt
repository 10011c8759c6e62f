/*
 * Carries the stored company id and the link's clashing company id.
 */
package com.elberex.deeplink_api.usecase

class ConflictCompanyIdThrowable(
	val fromCompany: Int,
	val toCompany: Int
) : Throwable()
