package com.elberex.core.view.adapters.header_expandable

/**
 * The outcome that an expandable group of results stands for.
 */
enum class Status { SUCCESS, FAIL, NOT_STARTED }
