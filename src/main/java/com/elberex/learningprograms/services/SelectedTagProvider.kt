/*
 * Holds one mutable selected-tag string, shared as a singleton and starting empty.
 */
package com.elberex.learningprograms.services

import javax.inject.Singleton

@Singleton
class SelectedTagProvider {

    var selectedTag: String = ""
}
