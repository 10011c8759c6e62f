/*
 * Component holding an untyped state value, which may be null.
 */
package com.elberex.core.data

class StateComponent(val value: Any?)
