/*
 * Tap regions of the player that set the seek overlay's direction.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

enum class ScreenArea {
	LEFT,
	RIGHT,
	CENTER,
	UNDEF
}
