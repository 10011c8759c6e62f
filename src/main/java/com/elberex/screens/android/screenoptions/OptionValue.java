/*
 * A three-state switch; NOT_SET is the default of every ScreenOptions member.
 */
package com.elberex.screens.android.screenoptions;

public enum OptionValue {
    ENABLED,
    DISABLED,
    NOT_SET
}
