package com.elberex.core.data

/** The title of the selected tag; empty when none is selected. */
class SelectedTagComponent(val selectedTitle: String)
