package com.elberex.core.screens.screen_interfaces

/**
 * Marks a screen (or its view) that shows a piece of learning content.
 */
interface ContentScreen
