/*
 * Function object that returns a file's whole content as UTF-8 text.
 */
package com.elberex.learningprograms.screens.longread

import java.io.File

internal object LongreadPageFileReader: (File) -> String {
    override fun invoke(file: File): String {
        return file.readText()
    }
}
