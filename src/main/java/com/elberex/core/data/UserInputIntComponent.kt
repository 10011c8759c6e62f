/*
 * Component holding an integer value the user entered.
 */
package com.elberex.core.data

class UserInputIntComponent(val input: Int)
