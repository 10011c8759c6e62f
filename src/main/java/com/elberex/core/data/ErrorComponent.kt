/*
 * Component with an Int error code and an optional, nullable message.
 */
package com.elberex.core.data

class ErrorComponent(val code: Int, val message: String?)
