/*
 * Video counters of a material card, views and likes, for MaterialDataDs.
 */
package com.elberex.core.data

class MaterialVideoData(val views: Int, val likes: Int)
