/*
 * Component nesting one group ComponentData with the ComponentData list of its items.
 */
package com.elberex.core.data

class GroupComponent(val group: ComponentData, val items: List<ComponentData>)
