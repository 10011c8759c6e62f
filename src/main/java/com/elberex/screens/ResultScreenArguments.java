package com.elberex.screens;

/**
 * Arguments a screen hands back to the screen below it when it goes back with a result.
 */
public class ResultScreenArguments implements ScreenArguments {
}
