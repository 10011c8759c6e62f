/*
 * Maps one user's profile, login and preference settings to an ORMLite table, one row per user
 * keyed by id. Plain columns hold strings, ints and booleans. The groups, form answers and avatar
 * columns go through persister classes; the two list persisters defined here extend
 * JsonTypePersister and supply the full generic list type for their column. The nested Migration
 * is tied to the table through @DatabaseMigration and rebuilds a UserTable from a map of raw
 * string values when upgrading from schema version 12.
 */
package com.elberex.core.data.user

import com.elberex.common_api.data.model.FileModel
import com.elberex.core.data.FileModelPersister
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.db.DatabaseMigration
import com.elberex.core.data.db.JsonTypePersister
import com.elberex.core.data.db.TableMigration
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

@DatabaseTable
@DatabaseMigration(migration = UserTable.Migration::class)
class UserTable : Serializable {

    /**
     * Builds a fresh UserTable from the old row's string values, keeping each property's default
     * when its key is missing or unparsable; the keys looked up are the Kotlin property names,
     * such as "savePassword", not the column constants.
     */
    class Migration : TableMigration {
        override fun update(from: Int, to: Int, values: Map<String, String?>): Any? {
            // Only version 12 is handled, and the target version is ignored, so any other starting
            // version returns null.
            return if (from == 12) {
                UserTable().apply {
                    // For example, "42" becomes 42, while a missing key or "abc" makes toIntOrNull
                    // yield null and the default 0 stays.
                    id = values["id"]?.toIntOrNull() ?: id
                    login = values["login"] ?: login
                    password = values["password"] ?: password
                    // Kotlin's toBoolean is true only for "true" in any letter case, so a present
                    // value such as "1" or "yes" gives false rather than the default; for
                    // useBiometricAuth, a present key therefore replaces null with true or false.
                    savePassword = values["savePassword"]?.toBoolean() ?: savePassword
                    useBiometricAuth = values["useBiometricAuth"]?.toBoolean() ?: useBiometricAuth
                    firstName = values["firstName"] ?: firstName
                    lastName = values["lastName"] ?: lastName
                    email = values["email"] ?: email
                    phone = values["phone"] ?: phone
                    userType = values["userType"]?.toIntOrNull() ?: userType
                    isEmailVerified = values["isEmailVerified"]?.toBoolean() ?: isEmailVerified
                    allowSkipMaterials = values["allowSkipMaterials"]?.toIntOrNull()
                            ?: allowSkipMaterials
                    chiefName = values["chiefName"] ?: chiefName
                    chiefPhone = values["chiefPhone"] ?: chiefPhone
                    chiefEmail = values["chiefEmail"] ?: chiefEmail
                    companyId = values["companyId"]?.toIntOrNull() ?: companyId
                    biometryWasShown = values["biometryWasShown"]?.toBoolean() ?: biometryWasShown
                    lastInputedLoginField =
                            values["lastInputedLoginField"] ?: lastInputedLoginField

                    authType = values["authType"] ?: authType

                    rating = values["rating"]?.toIntOrNull() ?: rating
                    points = values["points"]?.toIntOrNull() ?: points

                    // The JSON-backed and file columns are not read from the old values; they are
                    // set to empty or null.
                    formAnswers = emptyList()
                    avatar = null
                    groups = null
                }
            } else {
                // A null result carries no migrated object for this version pair.
                null
            }
        }
    }

    /**
     * id = true makes this the primary key, so rows are identified by the numeric user id.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_USER_TYPE)
    var userType: Int = 0

    @DatabaseField(columnName = COLUMN_LOGIN)
    var login: String = ""

    @DatabaseField(columnName = COLUMN_PASSWORD)
    var password: String = ""

    /**
     * Nullable, so a stored null stays distinct from an explicit false.
     */
    @DatabaseField(columnName = COLUMN_USE_BIOMETRIC_AUTH)
    var useBiometricAuth: Boolean? = null

    @DatabaseField(columnName = COLUMN_SAVE_PASSWORD)
    var savePassword: Boolean = false

    @DatabaseField(columnName = COLUMN_FIRSTNAME)
    var firstName: String = ""

    @DatabaseField(columnName = COLUMN_LASTNAME)
    var lastName: String = ""

    @DatabaseField(columnName = COLUMN_EMAIL)
    var email: String = ""

    @DatabaseField(columnName = COLUMN_PHONE)
    var phone: String = ""

    @DatabaseField(columnName = COLUMN_EMAIL_VERIFIED)
    var isEmailVerified: Boolean = false

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIALS)
    var allowSkipMaterials: Int = 0

    @DatabaseField(columnName = COLUMN_CHIEF_NAME)
    var chiefName: String = ""

    /**
     * Chief phone and email default to "-" rather than an empty string, unlike the other text
     * fields.
     */
    @DatabaseField(columnName = COLUMN_CHIEF_PHONE)
    var chiefPhone: String = "-"

    @DatabaseField(columnName = COLUMN_CHIEF_EMAIL)
    var chiefEmail: String = "-"

    @DatabaseField(columnName = COLUMN_COMPANY_ID)
    var companyId: Int = 0

    @DatabaseField(columnName = COLUMN_BIOMETRY_WAS_SHOWN)
    var biometryWasShown: Boolean = false

    /**
     * Stored as a single JSON text column through GroupListPersister, and null when no groups are
     * stored.
     */
    @DatabaseField(columnName = COLUMN_GROUPS, persisterClass = GroupListPersister::class)
    var groups: ArrayList<GroupBean>? = null

    @DatabaseField(columnName = COLUMN_RATING_TYPE)
    var rating: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_TYPE)
    var points: Int = 0

    @DatabaseField(columnName = COLUMN_LAST_INPUTED_LOGIN_FIELD)
    var lastInputedLoginField: String = ""

    /**
     * Serialized as a JSON list through FormAnswerListPersister; it defaults to an empty list, not
     * null.
     */
    @DatabaseField(columnName = COLUMN_FORM_ANSWERS, persisterClass = FormAnswerListPersister::class)
    var formAnswers: List<FormAnswer> = emptyList()

    @DatabaseField(
            columnName = COLUMN_AVATAR,
            persisterClass = FileModelPersister::class
    )
    var avatar: FileModel? = null

    @DatabaseField(columnName = COLUMN_AUTH_TYPE)
    var authType: String = "login"

    /**
     * The lazy singleton creates one shared instance on first access, and the lazy initialization
     * is synchronized by default.
     */
    class GroupListPersister : JsonTypePersister() {

        companion object {
            // ORMLite obtains persisters through a static getSingleton()
            @JvmStatic
            val singleton: GroupListPersister by lazy { GroupListPersister() }
        }

        override fun getType(): Type {
            // Because of type erasure, ArrayList::class alone cannot carry the element type, so
            // TypeToken.getParameterized builds ArrayList<GroupBean> explicitly for the JSON
            // conversion.
            return TypeToken.getParameterized(ArrayList::class.java, GroupBean::class.java).type
        }
    }

    class FormAnswerListPersister : JsonTypePersister() {

        companion object {
            // ORMLite obtains persisters through a static getSingleton()
            @JvmStatic
            val singleton: FormAnswerListPersister by lazy { FormAnswerListPersister() }
        }

        override fun getType(): Type {
            return TypeToken.getParameterized(ArrayList::class.java, FormAnswer::class.java).type
        }
    }

    /**
     * Immutable entry stored inside the form_answers JSON column; only its four constructor
     * properties are part of the type.
     */
    class FormAnswer(
            val id: Int,
            val name: String,
            val answer: String,
            val order: Int
    )

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_LOGIN = "login"
        const val COLUMN_PASSWORD = "password"
        const val COLUMN_USE_BIOMETRIC_AUTH = "use_biometric_auth"
        const val COLUMN_SAVE_PASSWORD = "save_password"
        const val COLUMN_USER_TYPE = "user_type"
        const val COLUMN_FIRSTNAME = "firstname"
        const val COLUMN_LASTNAME = "lastname"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_PHONE = "phone"
        const val COLUMN_EMAIL_VERIFIED = "is_email_verified"
        const val COLUMN_ALLOW_SKIP_MATERIALS = "allow_skip_materials"
        const val COLUMN_CHIEF_NAME = "chief_name"
        const val COLUMN_CHIEF_PHONE = "chief_phone"
        const val COLUMN_CHIEF_EMAIL = "chief_email"
        const val COLUMN_COMPANY_ID = "company_id"
        const val COLUMN_BIOMETRY_WAS_SHOWN = "biometry_was_shown"
        const val COLUMN_GROUPS = "groups"
        const val COLUMN_RATING_TYPE = "rating"
        const val COLUMN_POINTS_TYPE = "points"
        const val COLUMN_LAST_INPUTED_LOGIN_FIELD = "last_inputed_login_field"
        const val COLUMN_FORM_ANSWERS = "form_answers"
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_AUTH_TYPE = "auth_type"
    }
}
