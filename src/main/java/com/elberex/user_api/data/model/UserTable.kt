/*
 * Domain model of a user whose fields are all non-null, unlike UserDto, so converting a UserDto
 * means supplying values for its nullable fields.
 */
package com.elberex.user_api.data.model

import com.elberex.common_api.data.model.FileModel

class UserTable(
    var id: Int,
    var login: String,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phone: String,
    var avatar: FileModel,
    var groups: List<Group>,
    var isManager: Boolean,
    var isEmailVerified: Boolean,
    var allowSkipMaterials: Boolean,
    var chief: Manager
) {

    /**
     * Groups nest through child into a single chain, which a null child ends.
     */
    class Group(
        val id: Int,
        val name: String,
        val child: Group?
    )

    /**
     * Only name is required; either contact may be null.
     */
    class Manager(
        val name: String,
        val email: String?,
        val phone: String?
    )
}
