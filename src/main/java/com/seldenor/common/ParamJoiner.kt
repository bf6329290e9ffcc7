package com.seldenor.common

/** Builds the path values of the REST calls (e.g. "~313"). */
object ParamJoiner {
    fun appendPrefix(builder: StringBuilder, prefix: Char) {
        builder.append(prefix)
    }
}
