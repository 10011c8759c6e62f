/*
 * Component with the description text of an item's parent.
 */
package com.elberex.core.data

class ParentDescriptionComponent(val parentDescription: String)
