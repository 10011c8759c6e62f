package com.elberex.core.module.accesscode.modules.screens

import com.elberex.screens.ScreenArguments

/**
 * Attempts left and the lockout in seconds; the presenter updates both after each answer.
 */
class AccessCodeScreenArguments(var attempts: Int, var expiresIn: Int) : ScreenArguments
