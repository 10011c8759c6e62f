/*
 * Item that carries only a begin flag and has no checks of its own.
 */
package com.elberex.certification.data.answers

class FilePickItem(
    val begin: Boolean
) : Item
