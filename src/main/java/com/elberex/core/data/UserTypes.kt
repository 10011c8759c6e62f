/*
 * Defines four user type strings; admin and manager share their values with Reward's assigner type
 * constants.
 */
package com.elberex.core.data

class UserTypes {
    companion object {
        const val TYPE_DELETED_ADMIN = "deleted_admin"
        const val TYPE_INTEGRATION = "integration"
        const val TYPE_ADMIN = "admin"
        const val TYPE_MANAGER = "manager"
    }
}
