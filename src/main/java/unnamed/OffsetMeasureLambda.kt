/*
 * Measures the child with the given constraints and places it through a tagged placement block,
 * reporting its measured size unless lookahead is running and the predicate rejects the state's
 * target value.
 */
package unnamed

class OffsetMeasureLambda(
    val predicate: (Any?) -> Boolean,
    val state: VisibilityState
) : (LayoutScope, MeasurableItem, androidx.compose.ui.unit.a) -> Any? {
    override fun invoke(scope: LayoutScope, measurable: MeasurableItem, constraints: androidx.compose.ui.unit.a): Any? {
        val placeable = measurable.measure(constraints.a)
        // Width goes in the high 32 bits and height in the low 32, so a 100 by 40 placeable packs
        // to (100 shl 32) or 40.
        val packedSize = (placeable.width.toLong() shl 32) or (placeable.height.toLong() and 0xFFFFFFFFL)
        // While looking ahead, the size collapses when the predicate rejects the target value.
        val size = if (scope.isLookingAhead()) {
            val value = state.target.value
            val accepted: Boolean = predicate(value)
            if (!accepted) {
                androidx.compose.ui.unit.h.b.a()
            } else {
                androidx.compose.ui.unit.h.b(packedSize)
            }
        } else {
            androidx.compose.ui.unit.h.b(packedSize)
        }
        // The chosen size is unpacked the same way: the high half becomes the layout width and the
        // low half the height.
        return LayoutScope.layout(scope, (size shr 32).toInt(), (size and 0xFFFFFFFFL).toInt(), TaggedPlacementBlock(placeable, 2.toByte()))
    }
}
