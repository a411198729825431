/*
 * Value type whose equality and hash cover all three fields, so two instances match only when work
 * spec id, generation and system id all match.
 */
package unnamed

/**
 * Pairs a work spec id and its generation with a system id.
 */
class SystemIdInfo(
    @JvmField val generation: Int,
    @JvmField val systemId: Int,
    @JvmField val workSpecId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SystemIdInfo) {
            return false
        }
        if (workSpecId != other.workSpecId) {
            return false
        }
        if (generation != other.generation) {
            return false
        }
        return systemId == other.systemId
    }

    /**
     * The hash starts from the id's hash times 31, folds in the generation through Hashing.mix,
     * then adds the system id.
     */
    override fun hashCode(): Int {
        val result = workSpecId.hashCode() * 31
        val mixed = Hashing.mix(generation, result, 31)
        return systemId.hashCode() + mixed
    }

    override fun toString(): String {
        return "SystemIdInfo(workSpecId=" + workSpecId + ", generation=" + generation + ", systemId=" + systemId + ")"
    }
}
