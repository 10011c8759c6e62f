/*
 * A list of task categories together with the response's shared meta.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Meta

class CategoriesDto(val categories: List<CategoryDto>, val meta: Meta)
