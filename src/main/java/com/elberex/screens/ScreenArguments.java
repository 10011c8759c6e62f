package com.elberex.screens;

import java.io.Serializable;

/**
 * Arguments of a screen; kept in saved router states, so they are serializable.
 */
public interface ScreenArguments extends Serializable {
}
