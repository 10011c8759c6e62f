package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * Аргументы экрана с тэгами.
 * [title] текст на тулбаре.
 * [items] список тэгов.
 * [isSelectableTags] можно ли выбирать тэги.
 * [listener] колбэк на нажатие тэга.
 */
class TagsArguments(
    val title: String?,
    val items: List<ComponentData>,
    val isSelectableTags: Boolean = true,
    val listener: (ComponentData) -> Unit
) : ScreenArguments
