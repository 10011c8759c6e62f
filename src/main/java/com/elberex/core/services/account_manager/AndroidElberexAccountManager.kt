package com.elberex.core.services.account_manager

/**
 * The app's account kept under the given account type of the device.
 */
class AndroidElberexAccountManager(val accountType: String) : ElberexAccountManager
