/*
 * Component holding one Int id, fixed once the object is built.
 */
package com.elberex.core.data

class IdComponent(val id: Int)
