/*
 * Component holding a list of tags as nested ComponentData items.
 */
package com.elberex.core.data

class TagListComponent(val tags: List<ComponentData>)
