package com.elberex.core.services.account_manager

/**
 * The app's account on the device.
 */
interface ElberexAccountManager
