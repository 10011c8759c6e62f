package com.elberex.core.view

/**
 * The side that the rows of a flow layout lean to.
 */
enum class Alignment { LEFT, RIGHT }
