/*
 * A server answer that holds one non-null token string.
 */
package com.elberex.core.services.dto

class FileTokenResponse(val token: String)
