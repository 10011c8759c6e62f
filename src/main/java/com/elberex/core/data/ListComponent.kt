/*
 * Component holding a nested list of ComponentData items.
 */
package com.elberex.core.data

class ListComponent(val items: List<ComponentData>)
