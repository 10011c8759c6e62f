package com.elberex.core.screens.material_list

import android.widget.TextView

/**
 * Holds the text view of a list's empty stub, whose text the list screen changes.
 */
class ChangeStubTextReceiver(val stubText: TextView?)
