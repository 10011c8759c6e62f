/*
 * User state from the login answer; hasBlockedMessages is 0 by default.
 */
package com.elberex.core.data.api

class UserState(val hasBlockedMessages: Int = 0)
