/*
 * The favorites list that getFavorites returns; it may be null.
 */
package com.elberex.core.services.favorites.network

class FavoritesResponseDto(val favorites: List<FavoriteDto>?)
