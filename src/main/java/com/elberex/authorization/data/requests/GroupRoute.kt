/*
 * Wraps a non-null list of GroupDto under the single property route.
 */
package com.elberex.authorization.data.requests

class GroupRoute(
    val route: List<GroupDto>
)
