/*
 * Serializable page meta of a response, holding its Pagination.
 */
package com.elberex.core.data.api

import java.io.Serializable

class Meta(val pagination: Pagination) : Serializable
