package com.elberex.viewdsl

/**
 * Size of an element; -3 leaves that dimension as the built view has it.
 */
class Layout(var width: Int = -3, var height: Int = -3)

class Margin(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)

class Padding(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)

/**
 * A drawable resource for the background; 0 sets none.
 */
class Background(var backgroundRes: Int = 0)
