/*
 * Component holding tags as plain strings, unlike TagListComponent.
 */
package com.elberex.core.data

class TagsComponent(val tags: List<String>)
