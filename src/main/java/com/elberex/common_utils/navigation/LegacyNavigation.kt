/*
 * Abstract Navigation subtype that is not sealed, so its subclasses can be declared in any
 * package.
 */
package com.elberex.common_utils.navigation

abstract class LegacyNavigation : Navigation()
