/*
 * Component holding nested ComponentData items as a read-only list reference.
 */
package com.elberex.core.data

class CommentsListComponent(val items: List<ComponentData>)
