/*
 * Holds named Int error and status codes, grouped by feature into numeric ranges: request-level
 * codes from 1000, general entity and file codes from 2001, authentication from 3000, verification
 * from 4001, and higher blocks for shop, badges, events, team, tasks and forms. Each member is a
 * compile-time constant, so a caller gets only the literal number and there is no mapping from a
 * number back to a name. A few names share a value, and codes with the same value cannot be told
 * apart.
 */
package com.elberex.core.services

/**
 * Code that uses const val members gets the literal number built in, so a changed value reaches
 * only code that is recompiled.
 */
object ErrorCodes {
    const val MAINTENANCE = 1000
    const val REQUEST_FORMAT = 1001
    const val REQUEST_INCORRECT_DATA = 1002
    const val REQUEST_SERVER_ERROR = 1003
    const val REQUEST_EMPTY_QUERY_GIVEN = 1004
    const val VERSION_NOT_SUPPORTED = 1009
    const val REQUEST_MODULE_UNAVAILABLE = 1006
    const val REQUEST_VALIDATION_ERROR = 1007
    const val REQUEST_MODULE_SECTION_UNAVAILABLE = 1008
    /**
     * Same value as REQUEST_VALIDATION_ERROR (1007), so a comparison with either name matches
     * both, and in a when over these codes only the first of the two branches is reached.
     */
    const val TASKS_ANSWER_ERROR_VALIDATION = 1007

    const val GLOSSARY_NOT_FOUND_FILE = 2001
    const val COMPANY_UNAVAILABLE = 2002
    const val USER_IS_NOT_A_MANAGER = 2003
    const val USER_INVALID_PASSWORD = 2004
    const val USER_PASSWORD_IS_NOT_NEW = 2005
    const val USER_PASSWORD_MATCHES_LOGIN_OR_EMAIL = 2006
    const val USER_LOGIN_ALREADY_EXIST = 2007
    const val COMPANY_USER_LIMIT = 2008
    const val FILE_UPLOAD_SIZE_LIMIT = 2009
    const val FILE_UPLOAD_IMAGE_SIZE_LIMIT = 2010
    const val FILE_UPLOAD_WRONG_EXTENSION = 2011
    const val FILE_PROXY_UNKNOWN_ERROR = 2012
    const val FILE_PROXY_FILE_IS_NOT_FOUND = 2013
    const val FILE_PROXY_INVALID_PATH_ENCRYPTION = 2014
    const val USER_WRONG_PASSWORD = 2015
    const val ENTITY_NOT_AVAILABLE = 2016
    const val ENTITY_COMMENTING_IS_NOT_AVAILABLE = 2017
    const val COMMENT_IS_NOT_FOUND = 2018
    /**
     * Equal to FILE_PROXY_FILE_IS_NOT_FOUND (2013), and the next constant equals
     * FILE_PROXY_UNKNOWN_ERROR (2012), so task-answer file errors and file proxy errors cannot be
     * told apart by value.
     */
    const val TASKS_ANSWER_FILE_NOT_FOUND = 2013
    const val TASKS_ANSWER_UNKNOWN_ERROR = 2012

    const val AUTH_LICENSE_DISAGREE = 3001
    const val AUTH_USER_NOT_FOUND = 3002
    const val AUTH_TOKEN_EXPIRED = 3003
    const val AUTH_WRONG_LOGIN_OR_PASSWORD = 3004
    const val AUTH_WRONG_EMAIL_OR_PASSWORD = 3005
    const val AUTH_INVALID_REQUEST = 3006

    const val AUTH_TOKEN_INVALID = 3009
    const val AUTH_NOT_VERIFIED = 3010
    const val AUTH_WRONG_COMPANY_ID = 3012
    const val AUTH_USER_BLOCKED = 3013
    const val AUTH_WRONG_COMPANY_AUTH_TYPE = 3014
    const val AUTH_COMPANY_OAUTH_PARAMS_NOT_FOUND = 3015
    const val AUTH_NOT_UNIQUE_CREDENTIAL = 3016
    /**
     * 3000 lies below the rest of this block, which otherwise runs from 3001 to 3017, so a range
     * check such as code in 3001..3099 leaves it out.
     */
    const val AUTH_INVALID_CREDENTIAL = 3000
    const val AUTH_USER_BLOCKED_WRONG_PASSWORD = 3017
    const val IP_LIMIT_ATTEMPTS = 3025

    /**
     * 3026 to 3028 are separate values from the password recovery codes with similar names, for
     * example 3028 here against 5005 and 3027 against 5008.
     */
    const val SMS_AUTH_CODE_EXPIRED = 3026
    const val SMS_AUTH_EXCEEDED_ATTEMPTS_ERROR = 3027
    const val SMS_AUTH_WRONG_RECOVERY_CODE = 3028

    /**
     * These four-digit codes (4001 to 4015) differ from the five-digit VERIFICATION_ERROR_* values
     * below, for example VERIFICATION_EMAIL_EXIST 4008 against VERIFICATION_ERROR_EMAIL 40023.
     */
    const val VERIFICATION_INCORRECT_DATA = 4001
    const val VERIFICATION_WRONG_STEP = 4002
    const val VERIFICATION_VERIFIED = 4003
    const val VERIFICATION_CODE_EXPIRED = 4004
    const val VERIFICATION_INVALID_CODE = 4005
    const val VERIFICATION_RESEND = 4006
    const val VERIFICATION_PHONE_EXIST = 4007
    const val VERIFICATION_EMAIL_EXIST = 4008
    const val VERIFICATION_NEED_REQUIRE_CODE = 4009
    const val COMPANY_ACCESS_CODE_WRONG = 4010
    const val COMPANY_ACCESS_CODE_ATTEMPTS_COUNT = 4011
    const val VERIFICATION_PHONE_ERROR = 4012
    const val VERIFICATION_ROOT_GROUP_REMOVED = 4014
    const val VERIFICATION_INNER_GROUP_REMOVED = 4015

    /**
     * This five-digit block, 50001 to 50017, is listed in descending order; only the forms codes
     * from 60101 up are larger.
     */
    const val ERROR_RESTORE = 50002
    const val RESTORE_DONE_BY_PHONE = 50017
    const val RESTORE_DONE_BY_EMAIL = 50016
    const val ERROR_PASSWORD_EMPTY = 50015
    const val ERROR_LOGIN_EMPTY = 50014
    const val ERROR_REGIONS = 50013
    const val INCORRECT_CITY = 50012
    const val INCORRECT_REGION = 50011
    const val ALL_FIELDS_SHOULD_BE_FILLED = 50010
    const val CODE_SENT_BY_SMS = 50007
    const val CODE_SENT_BY_EMAIL = 50006
    const val EMPTY_CODE = 50005
    const val EMPTY_EMAIL_FIELD = 50004
    const val EMPTY_PHONE_FIELD = 50003
    const val ERROR_NETWORK = 50001
    const val VERIFICATION_ERROR_EMAIL = 40023
    const val VERIFICATION_ERROR_PHONE = 40021
    const val VERIFICATION_ERROR_RESTORE = 40024
    const val VERIFICATION_ERROR_CODE = 40026
    const val ERROR_LOADING_LICENSE = 40025
    const val VERIFICATION_ERROR_INFO = 40020


    /**
     * The only negative code, so it cannot clash with any other value here.
     */
    const val CODE_SETTINGS_ERROR = -1

    const val PASSWORD_RECOVERY_INVALID_PHONE = 5001
    const val PASSWORD_RECOVERY_INVALID_EMAIL = 5002
    const val PASSWORD_RECOVERY_PHONE_NOT_FOUND = 5003
    const val PASSWORD_RECOVERY_EMAIL_NOT_FOUND = 5004
    const val PASSWORD_RECOVERY_WRONG_RECOVERY_CODE = 5005

    const val PASSWORD_RECOVERY_PASSWORDS_DO_NOT_MATCHES = 5006
    const val PASSWORD_RECOVERY_SEND_CODE_ERROR = 5007
    const val PASSWORD_RECOVERY_EXCEEDED_ATTEMPTS_ERROR = 5008

    const val MATERIAL_IS_UNAVAILABLE = 5301
    const val MATERIAL_IS_ALREADY_VIEW = 5302

    const val TEST_TIMESTAMP = 5401
    const val TEST_NOT_AVAILABLE = 5402
    const val TEST_TURNS_LIMIT = 5403
    const val TEST_TURN_SAVED = 5404
    const val INTERVIEW_TIMESTAMP = 5405
    const val INTERVIEW_NOT_AVAILABLE = 5406
    const val INTERVIEW_IS_COMPLETED = 5407
    const val INTERVIEW_WRONG_COMPLETED = 5408
    const val TEST_TURN_ERROR = 5409
    const val INTERVIEW_DETAILS_NOT_ACCESSIBLE = 5410

    /**
     * 10003 lies outside the 5401 to 5410 test block, so a range check for test codes leaves it
     * out.
     */
    const val TEST_IS_COMPLETED = 10003
    const val DISCOVER_IS_NOT_AVAILABLE = 5201

    const val RATING_EMPTY_CONDITIONS = 6001

    const val BADGE_NOT_AVAILABLE_TO_AWARD = 8001
    const val BADGET_NOT_AVAILABLE_TO_USER = 8002
    const val BADGE_LIMIT = 8003
    const val USER_NOT_BELONGS_TO_MANAGER = 8000

    const val SHOP_PRODUCT_NOT_AVAILABLE = 7001
    const val SHOP_PRODUCT_LIMIT = 7002
    const val SHOP_NOT_ENOUGH_POINTS = 7003
    const val SHOP_CART_IS_EMPTY = 7004
    const val SHOP_ORDER_NOT_AVAILABLE = 7005
    const val SHOP_ORDER_CAN_NOT_REJECTED = 7006

    const val LEARNING_PROGRAM_IS_NOT_AVAILABLE = 18001
    const val LEARNING_PROGRAM_USER_FEEDBACK_IS_NOT_FOUND = 18002

    const val TEAM_USER_NOT_FOUND = 13001
    const val TEAM_USER_NOT_AVAILABLE = 13002
    const val TEAM_USER_MANAGER_NOT_MANAGER = 13003
    const val TEAM_MANAGER_IN_NOT_SUBORDINATE = 13004
    const val TEAM_REPORT_NOT_AVAILABLE = 13005
    const val TEAM_MANAGER_CAN_NOT_CHECK_TASK = 13006
    const val TEAM_TASK_CAN_NOT_CHANGE_STATUS = 13007
    const val TEAM_COMMENT_NOT_FOUND = 13008

    /**
     * Separate from MATERIAL_IS_UNAVAILABLE (5301); a check has to name the value the response
     * carries.
     */
    const val MATERIAL_NOT_AVAILABLE = 14001

    const val BRANDING_IS_NOT_FOUND = 15001
    const val BRANDING_INVITATION_PAGE_IS_NOT_FOUND = 15002

    const val MATERIAL_TEST_SECTION_NOT_FOUND = 16001

    const val MATERIAL_TEST_STAT_ATTEMPT_LIMIT = 17001

    const val MATERIAL_LONGREAD_PAGE_IS_NOT_FOUND = 21001

    const val TASKS_TASK_IS_NOT_AVAILABLE = 19001
    const val TASKS_FIELD_IS_NOT_AVAILABLE = 19002
    const val TASKS_REGEXP_MATCH_FAILED = 19003
    const val TASKS_VALUE_IS_NOT_NUMERIC = 19004
    const val TASKS_VALUE_IS_NOT_DATE = 19005
    const val TASKS_VALUE_IS_NOT_PHONE = 19006
    const val TASKS_VALUE_IS_NOT_EMAIL = 19007
    const val TASKS_REQUIRED_FIELD_VALUE_IS_NOT_SET = 19008
    const val TASKS_ANSWERS_LIMIT_REACHED = 19009
    const val TASKS_ANSWERS_HISTORY_IS_NOT_AVAILABLE = 19010
    const val TASKS_ANSWER_IS_NOT_AVAILABLE = 19011
    const val TASKS_IMAGE_FIELD_WRONG_EXTENSION = 19012
    const val TASKS_ONLY_ONE_OPTION_IS_ALLOWED = 19013
    const val TASKS_WRONG_OPTION_ID = 19014
    const val TASKS_REQUIRED_START_POSITION_AND_TIME = 19015
    const val TASKS_REQUIRED_SEND_POSITION_AND_TIME = 19016
    const val TASKS_REQUIRED_IMAGE_FIELD_POSITION_AND_TIME = 19017
    const val TASKS_FIELD_TIME_LESS_THAN_START_TIME = 19018
    const val TASKS_STAT_ANSWER_NOT_AVAILABLE = 19019
    const val TASKS_ANSWER_STATUS_IS_INVALID = 19020

    const val MESSAGES_MESSAGE_IS_NOT_AVAILABLE = 20001
    const val MESSAGES_COMMENTING_IS_NOT_AVAILABLE = 20002

    const val EVENT_USER_ALREADY_IN_EVENT = 9001
    const val EVENT_REGISTER_IS_ENDED = 9002
    const val EVENT_USER_NOT_IN_EVENT = 9003
    const val EVENT_WRONG_EVENT_TYPE = 9004
    const val EVENT_NO_RELATED_ZOOM_MEETING = 9005
    const val EVENT_NO_RELATED_ZOOM_SESSION = 9006
    const val EVENT_ZOOM_URL_IS_TEMPORARY_UNAVAILABLE = 9007
    /**
     * Declared last but numbered first: event codes span 9000 to 9007.
     */
    const val EVENT_MAXIMUM_USERS = 9000

    /**
     * Forms and personal data codes use one sequence, 60101 to 60112, so their values never
     * collide.
     */
    const val FORMS_FIELD_EMPTY_VALUE = 60101
    const val FORMS_VALUE_IS_NOT_AVAILABLE = 60102

    const val PERSONAL_DATA_FIELD_EMPTY_VALUE = 60103
    const val PERSONAL_DATA_VALUE_IS_NOT_AVAILABLE = 60104
    const val PERSONAL_DATA_VALUE_IS_NOT_NUMERIC = 60105
    const val PERSONAL_DATA_VALUE_IS_NOT_PHONE = 60106
    const val PERSONAL_DATA_VALUE_IS_NOT_EMAIL = 60107
    const val PERSONAL_DATA_VALUE_IS_NOT_DATE = 60108
    const val PERSONAL_DATA_VALUE_BIG_FILE = 60109
    const val PERSONAL_DATA_VALUE_SMALL_FILE = 60110
    const val PERSONAL_DATA_VALUE_WRONG_FILE_TYPE = 60111
    const val PERSONAL_DATA_VALUE_IS_NOT_CORRECT_BY_REGEX = 60112
}
