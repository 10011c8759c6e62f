/*
 * Component holding tag chips as nested ComponentData items.
 */
package com.elberex.core.data

class TagChipsComponent(val chips: List<ComponentData>)
