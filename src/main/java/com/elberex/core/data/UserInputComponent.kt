/*
 * Component holding the text the user entered.
 */
package com.elberex.core.data

class UserInputComponent(val input: String)
