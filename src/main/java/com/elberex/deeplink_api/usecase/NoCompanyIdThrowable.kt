/*
 * Thrown when no link is given and no company id is stored.
 */
package com.elberex.deeplink_api.usecase

class NoCompanyIdThrowable : Throwable()
