package com.elberex.commonresources.data

/**
 * Each status carries an explicit order value, from LOCKED at 13 down to NONE at 0.
 */
enum class StatusMaterial(
    val order: Int
) {
    LOCKED(13),
    CHECKED_NOT_ACTIVE(12),
    VIEWED(11),
    PASSED(10),
    NEW(9),
    CHECKED(8),
    IN_PROGRESS(7),
    ON_CHECKING(6),
    WARNING(5),
    SUCCESS(4),
    FAILURE(3),
    ASSIGNED(2),
    NOT_USED(1),
    NONE(0),

    // The statuses of learning items, ranked by the material view's own order.
    NECESSARILY(-1),
    PROGRESS(-2),
    ACTUAL(-3),
    NOT_STARTED(-4),
    EXPIRED(-5),
    DEFERRED(-6),
    SKIPPED(-7),
    ON_REVIEW(-8),
    SIGN_NEEDED(-9),
    SIGN_SENDED(-10)
}
