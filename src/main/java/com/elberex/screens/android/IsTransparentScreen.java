package com.elberex.screens.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen shown over the screen below it, which stays visible; save keeps the overlay when
 * another screen is pushed over it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IsTransparentScreen {
    boolean save() default false;
}
