package com.obbelia.begleiter

/** What went wrong talking to the PC; [status] is the HTTP status for [Kind.SERVER]. */
class CompanionException(val kind: Kind, val status: Int = 0, cause: Throwable? = null) :
    Exception("${kind.name.lowercase()} $status", cause) {

    enum class Kind { UNREACHABLE, OFFER, CODE, TRIES, UNPAIRED, NEEDS_PRO, NO_ACCESS, JOB, BAD_RESPONSE, SERVER }
}
