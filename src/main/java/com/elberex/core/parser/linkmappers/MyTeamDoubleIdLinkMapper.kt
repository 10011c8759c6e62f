package com.elberex.core.parser.linkmappers

/**
 * My-team links name an employee by two ids joined with a hyphen ("my-team/employee/7-12"); this
 * splits them into two path segments ("my-team/employee/7/12") before slugs are cleared, so the
 * second id is not taken for a slug. Other links stay unchanged.
 */
class MyTeamDoubleIdLinkMapper : LinkMapper {

    override fun map(source: String): String {
        if (!source.contains(MY_TEAM)) return source
        return source.replace(DOUBLE_ID) { match ->
            "/${match.groupValues[1]}/${match.groupValues[2]}"
        }
    }

    private companion object {
        const val MY_TEAM = "my-team"
        val DOUBLE_ID = Regex("/(\\d+)-(\\d+)(?=/|\\?|#|$)")
    }
}
