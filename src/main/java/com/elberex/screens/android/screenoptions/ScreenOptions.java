/*
 * Read at run time from a screen class. Each member is a three-state OptionValue that defaults to
 * NOT_SET, so a screen names only the options it changes.
 */
package com.elberex.screens.android.screenoptions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Options of a screen that differ from the app's defaults.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenOptions {
    OptionValue keepScreenOn() default OptionValue.NOT_SET;

    OptionValue forceLandscape() default OptionValue.NOT_SET;

    OptionValue forcePortrait() default OptionValue.NOT_SET;

    OptionValue hasActionBar() default OptionValue.NOT_SET;

    OptionValue lockNavigationDrawer() default OptionValue.NOT_SET;
}
