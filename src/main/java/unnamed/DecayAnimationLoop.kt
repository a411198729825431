/*
 * Moves a scroll position toward a target offset in steps, as a suspend lambda written out as a
 * state machine. Each pass reads the target from `$velocityToOffset` and the current value from
 * `$currentOffset`. When the mode is not forward and the gap is at least threshold, it scrolls one
 * threshold-sized step at once and then animates the rest with a tween. Otherwise it scrolls the
 * whole gap directly. After a step, StepAnimator.waitForChange returns a Boolean, and that Boolean
 * decides whether another pass runs. invoke calls create before invokeSuspend, and the fields
 * label, L$0..L$2 and I$0 carry the loop state across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.animation.core.tween
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

class DecayAnimationLoop(
    val `$velocityToOffset`: Ref.FloatRef,
    val `$currentOffset`: Ref.ObjectRef<FloatAnimationState>,
    val `$overOrSub`: Ref.ObjectRef<StepMode>,
    val threshold: Float,
    val animator: StepAnimator,
    val scale: Float,
    val config: StepConfig,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<StepScope, Continuation<Unit>, Any?> {
    /**
     * Holds keepGoing across a suspension, and L$2 holds the flag that receives waitForChange's
     * result; both refer to the same object whenever they are set.
     */
    var `L$1`: Ref.BooleanRef? = null
    var `L$2`: Ref.BooleanRef? = null
    /**
     * Duration of the last animated step, kept so the wait after label 2 can be shortened by it.
     */
    var `I$0` = 0
    /**
     * Resume point: 1 and 3 follow waitForChange, 2 follows animateTo, and any other nonzero value
     * raises a failure.
     */
    var label: Byte = 0
    var `L$0`: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val symA = DecayAnimationLoop(
            `$velocityToOffset`, `$currentOffset`, `$overOrSub`, threshold, animator, scale, config,
            completion as Continuation<Any?>,
        )
        // The StepScope receiver, read back when label is 0.
        symA.`L$0` = value
        return symA
    }

    public override fun invoke(p1: StepScope, p2: Continuation<Unit>): Any? {
        // Runs on a fresh instance, so the state fields start at zero for each call.
        return (create(p1, p2) as DecayAnimationLoop).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val scope: StepScope
        val keepGoing: Ref.BooleanRef
        lateinit var settleFlag: Ref.BooleanRef
        var duration = 0
        var value: Any? = null
        // 0: check whether another step is needed, 1: the step animation finished, 2: the wait for a change returned
        var phase: Int
        when (label.toInt()) {
            0 -> {
                result.getOrThrow()
                scope = `L$0` as StepScope
                keepGoing = Ref.BooleanRef()
                keepGoing.element = true
                phase = 0
            }
            // Both wait points resume here with waitForChange's result in value, which phase 2
            // writes into the flag.
            1, 3 -> {
                settleFlag = `L$2` as Ref.BooleanRef
                keepGoing = `L$1` as Ref.BooleanRef
                scope = `L$0` as StepScope
                value = result.getOrThrow()
                phase = 2
            }
            // After the animation, phase 1 checks whether the frame callback set keepGoing during
            // it.
            2 -> {
                duration = `I$0`
                keepGoing = `L$1` as Ref.BooleanRef
                scope = `L$0` as StepScope
                result.getOrThrow()
                phase = 1
            }
            else -> {
                Failures.raise("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        while (true) {
            if (phase == 1) {
                // If nothing set keepGoing during the animation, it waits out the rest of a 50 ms
                // budget; for example, a 30 ms step leaves a 20 ms wait.
                if (!keepGoing.element) {
                    `L$0` = scope
                    `L$1` = keepGoing
                    `L$2` = keepGoing
                    label = 3
                    value = StepAnimator.waitForChange(
                        animator, `$overOrSub`, `$velocityToOffset`, config, `$currentOffset`, 50L - duration, this,
                    )
                    if (value === suspended) {
                        return suspended
                    }
                    settleFlag = keepGoing
                    phase = 2
                } else {
                    phase = 0
                    continue
                }
            }
            if (phase == 2) {
                // waitForChange's Boolean decides whether the loop runs another pass.
                settleFlag.element = value as Boolean
            }
            if (!keepGoing.element) {
                return Unit
            }
            // Cleared so a pass ends unless the frame callback or the wait sets it again.
            keepGoing.element = false
            val offset: Float = `$velocityToOffset`.element - (`$currentOffset`.element.valueHolder.value as Number).toFloat()
            val isForward: Boolean = `$overOrSub`.element.forward
            if (!isForward) {
                val absDiff: Float = abs(offset)
                // Example: offset -25 with threshold 10 scrolls -10 at once, leaving 15; with
                // scale 0.5 that gives a duration of 30 ms, capped at 100.
                if (!(absDiff < threshold)) {
                    val stepOffset: Float = sign(offset) * threshold
                    animator.scrollBy(scope, stepOffset)
                    val start = `$currentOffset`.element
                    val moved = AnimationStates.copyWithValue(start, (start.valueHolder.value as Number).toFloat() + stepOffset)
                    `$currentOffset`.element = moved
                    duration = (abs(`$velocityToOffset`.element - (moved.valueHolder.value as Number).toFloat()) / scale)
                        .roundToInt()
                        .coerceAtMost(100)
                    val animState = `$currentOffset`.element
                    val targetValue = `$velocityToOffset`.element
                    val onRetarget = StepCallback(animator, `$overOrSub`, `$velocityToOffset`, config, keepGoing, 2.toByte())
                    `L$0` = scope
                    `L$1` = keepGoing
                    `L$2` = null
                    `I$0` = duration
                    label = 2
                    // Value the frame callback starts from
                    val lastValue = Ref.FloatRef()
                    lastValue.element = (animState.valueHolder.value as Number).toFloat()
                    var animated: Any? = Animations.animateTo(
                        animState,
                        targetValue,
                        tween(durationMillis = duration, easing = Easings.stepEasing),
                        true,
                        FrameCallback(lastValue, animator, scope, onRetarget, 4.toByte()),
                        this,
                    )
                    // A result that did not suspend is normalized to Unit before the suspension
                    // check.
                    if (animated !== COROUTINE_SUSPENDED) {
                        animated = Unit
                    }
                    if (animated === suspended) {
                        return suspended
                    }
                    // Continues on the same path that a resume at label 2 takes.
                    phase = 1
                    continue
                }
            }
            // In forward mode, or when the gap is below threshold, the whole gap is scrolled with
            // no animation, followed by a full 50 ms wait.
            animator.scrollBy(scope, offset)
            `L$0` = scope
            `L$1` = keepGoing
            `L$2` = keepGoing
            label = 1
            value = StepAnimator.waitForChange(
                animator, `$overOrSub`, `$velocityToOffset`, config, `$currentOffset`, 50L, this,
            )
            if (value === suspended) {
                return suspended
            }
            settleFlag = keepGoing
            phase = 2
        }
    }
}
