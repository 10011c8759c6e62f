/*
 * One task category; its name and order may be absent.
 */
package com.elberex.tasks.data.api.response

class CategoryDto(val id: Int, val name: String?, val order: Int?)
