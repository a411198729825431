/*
 * Returns 0 for every Number argument; any non-Number argument fails the cast.
 */
package unnamed

object ZeroIntLambda : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        (value as Number).toInt()
        return 0
    }
}
