package com.elberex.authorization.services

/**
 * How the app treats a newer build on the server.
 */
enum class UpdateRule {
    SHOULD_UPDATE
}
