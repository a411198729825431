/*
 * Packs twenty-five suspend lambda bodies into one SuspendLambda subclass, where the byte
 * stateIndex picks the body and up to three captured values sit in firstArg, secondArg and
 * thirdArg. A caller uses it as a Function2, passing an argument and a continuation. invoke asks
 * create for a fresh copy bound to that continuation, and create decides per index whether the
 * argument replaces firstArg. invokeSuspend then runs the chosen body, which may return
 * COROUTINE_SUSPENDED and is later re-entered with invoked set, so it continues after its
 * suspending call instead of starting over.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.MathKt__MathHKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart

/**
 * Holds several suspend lambda bodies in one class. [stateIndex] selects the body that runs,
 * [invoked] tells whether that body has already started and is now being resumed.
 */
class StatefulSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Stays false until a body is about to make its first suspending call. A fresh instance
     * therefore starts its body, and any later call, which is a resumption, takes the branch that
     * continues after that call. create always builds a new instance, so the flag is never reset.
     */
    var invoked: Boolean = false
    /**
     * Chooses both the constructor create uses and the branch invokeSuspend runs, and it is fixed
     * at construction. Any index create does not list becomes 24 in the copy and runs the else
     * branch.
     */
    val stateIndex: Byte
    /**
     * Mutable because create may overwrite it with the invoke argument, and because bodies 16 and
     * 19 reuse it to keep the receiver channel or the pending result across a suspension.
     */
    var firstArg: Any? = null
    /**
     * Mutable so body 16 can store its queue iterator here before suspending and read it back on
     * resume.
     */
    var secondArg: Any? = null
    /**
     * Every constructor sets it and nothing changes it afterwards; body 16 takes its channel from
     * it.
     */
    val thirdArg: Any?

    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, index: Byte) : super(2, completion) {
        this.stateIndex = index
        this.firstArg = first
        this.secondArg = second
        this.thirdArg = third
    }

    /**
     * Only used for body 16; firstArg and secondArg start null and are filled in by that body
     * before it suspends.
     */
    constructor(channel: BufferedQueue, completion: Continuation<Any?>?) : super(2, completion) {
        this.stateIndex = 16
        this.thirdArg = channel
    }

    /**
     * Leaves firstArg null; create fills it from the invoke argument right after construction.
     * Body 10 relies on this when it builds a body-9 instance without a context.
     */
    constructor(second: Any?, third: Any?, completion: Continuation<Any?>?, index: Byte) : super(2, completion) {
        this.stateIndex = index
        this.secondArg = second
        this.thirdArg = third
    }

    /**
     * Returns a new instance bound to completion with invoked false, so each call of the lambda
     * starts from the beginning. Indices 0, 1, 5, 7, 10 and 15 copy firstArg and drop value, and
     * index 16 passes only the channel. The rest copy secondArg and thirdArg and put value into
     * firstArg; for a body-9 instance, value becomes the firstArg that body 9 casts to
     * ScrollContext.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (stateIndex.toInt()) {
            0 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 0)
            1 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 1)
            2 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 2).apply{ firstArg = value }
            3 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 3).apply{ firstArg = value }
            4 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 4).apply{ firstArg = value }
            5 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 5)
            6 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 6).apply{ firstArg = value }
            7 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 7)
            8 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 8).apply{ firstArg = value }
            9 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 9).apply{ firstArg = value }
            10 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 10)
            11 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 11).apply{ firstArg = value }
            12 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 12).apply{ firstArg = value }
            13 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 13).apply{ firstArg = value }
            14 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 14).apply{ firstArg = value }
            15 -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 15)
            // thirdArg is cast back to BufferedQueue, so a body-16 instance must have been built
            // with a channel.
            16 -> StatefulSuspendLambda(thirdArg as BufferedQueue, completion as Continuation<Any?>)
            17 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 17).apply{ firstArg = value }
            18 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 18).apply{ firstArg = value }
            19 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 19).apply{ firstArg = value }
            20 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 20).apply{ firstArg = value }
            21 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 21).apply{ firstArg = value }
            22 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 22).apply{ firstArg = value }
            23 -> StatefulSuspendLambda(secondArg, thirdArg, completion as Continuation<Any?>, 23).apply{ firstArg = value }
            else -> StatefulSuspendLambda(firstArg, secondArg, thirdArg, completion as Continuation<Any?>, 24)
        }
    }

    /**
     * p2 must be a Continuation or the cast fails. A copy made by create is started with a
     * successful Unit result, and its return value, the body's result or COROUTINE_SUSPENDED, is
     * handed straight back to the caller.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as StatefulSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * All branches share one shape. On first entry a branch rethrows a failed result, reads its
     * captured values, sets invoked and makes one suspending call with this as the continuation,
     * and COROUTINE_SUSPENDED goes straight back to the caller. The later resume re-enters with
     * invoked true, rethrows any failure the suspended call reported, and runs the code after the
     * call. Most bodies return Unit, but body 8 returns the awaited value.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stateIndex.toInt()) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failure from the suspended call is rethrown here, so the handle below is
                    // disposed only when the call succeeds.
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val source = firstArg as androidx.compose.foundation.interaction.a
                    val interaction = secondArg as InteractionEvent
                    // Must be set before the call: if the call suspends, the resume would
                    // otherwise run this start block and the call again.
                    invoked = true
                    if (source.b(interaction, this) === suspended) {
                        return suspended
                    }
                }
                // Reached both when the call finished without suspending and after a successful
                // resume, so the handle is disposed once, after the call on source is done; a null
                // handle is skipped.
                val handle = thirdArg as DisposableHandle?
                if (handle != null) {
                    handle.dispose()
                }
                return Unit
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    // firstArg is a suspend function taking one argument plus the continuation; it
                    // runs with secondArg as that argument.
                    val block = firstArg as Function2<Any?, Any?, Any?>
                    val argument = secondArg
                    invoked = true
                    if (block.invoke(argument, this) === suspended) {
                        return suspended
                    }
                }
                // Runs only once the block has completed normally, with thirdArg as the scope and
                // a fresh ScopeCancellation.
                kotlinx.coroutines.e.b(thirdArg as CoroutineScope, ScopeCancellation())
                return Unit
            }
            2 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val value = firstArg as PointerValue
                    val block = secondArg as Function3<Any?, Any?, Any?, Any?>
                    // The block runs with the GestureNode's scope as its receiver and the
                    // PointerValue taken from the invoke argument.
                    val scope = (thirdArg as GestureNode).scope
                    invoked = true
                    if (block.invoke(scope, value, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    // The invoke argument arrives as a Pair. Its first part must be a
                    // PointerValue, and its second is passed through uncast as the block's extra
                    // argument.
                    val pair = firstArg as Pair<*, *>
                    val value = pair.component1() as PointerValue
                    val extra = pair.component2()
                    val block = secondArg as Function4<Any?, Any?, Any?, Any?, Any?>
                    val scope = (thirdArg as GestureNode).scope
                    invoked = true
                    if (block.invoke(scope, value, extra, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            4 -> {
                val source = secondArg as StateSource
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as androidx.compose.runtime.a0
                    // Builds the flow returned by FlowBuilders.snapshotOf over a reader of source
                    // and collects it with a ForwardingCollector given the scope, source and
                    // thirdArg. The body ends only when that collection returns.
                    val flow = FlowBuilders.snapshotOf(SourceReader(source, 2))
                    val collector = ForwardingCollector(scope, source, thirdArg as androidx.compose.runtime.l0, 0)
                    invoked = true
                    if (flow.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            5 -> {
                val node = firstArg as ViewRequestNode
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val container = node.container
                    // The bounds are computed on demand rather than once, because ViewRequest
                    // keeps this lambda and the loop below asks queued requests for their bounds
                    // the same way.
                    val boundsLambda = BoundsLambda(node, secondArg as LayoutHandle, thirdArg as BoundsProvider)
                    invoked = true
                    val bounds = boundsLambda.invoke() as androidx.compose.ui.geometry.c?
                    var outcome: Any?
                    if (bounds != null && !ScrollContainerNode.isVisible(container, bounds, 0L, 0L, 3)) {
                        // A SuspendedCall over this body's continuation is prepared, so the body
                        // can wait until the queued request is resumed or cancelled.
                        val call = SuspendedCall(1, MathKt__MathHKt.c(this))
                        call.prepare()
                        val request = ViewRequest(boundsLambda, call)
                        val queue = container.requestQueue
                        val requests = queue.content as RequestList
                        // The bounds are asked for a second time; if they are now null, the call
                        // is resumed at once and nothing is queued.
                        val requestBounds = boundsLambda.invoke() as androidx.compose.ui.geometry.c?
                        if (requestBounds == null) {
                            call.resume(Unit)
                        } else {
                            // The cancel handler, a Closure over the queue and this request, is
                            // attached before the request enters the queue.
                            call.onCancel(Closure(queue, request, 6))
                            // Insert after the newest request whose bounds contain the new ones; requests that
                            // do not overlap the new bounds get cancelled.
                            var inserted = false
                            // Scans from the newest request at the end of the list back to the
                            // oldest, skipping queued requests without bounds. With two queued
                            // requests, if the one at index 1 yields an intersection equal to the
                            // new bounds, the new request is inserted at index 2, the end. If
                            // neither does, it is inserted at index 0.
                            for (index in (0 until requests.size).reversed()) {
                                val other = (requests.items[index] as ViewRequest).bounds.invoke() as androidx.compose.ui.geometry.c?
                                    ?: continue
                                val intersection = requestBounds.e(other)
                                if (intersection == requestBounds) {
                                    requests.add(index + 1, request)
                                    inserted = true
                                    break
                                }
                                // When the intersection differs from the queued request's own
                                // bounds, every request from the end down to this index has its
                                // continuation cancelled. The scan then goes on toward lower
                                // indices.
                                if (intersection != other) {
                                    val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                    for (j in requests.size - 1 downTo index) {
                                        (requests.items[j] as ViewRequest).continuation.cancel(cause)
                                    }
                                }
                            }
                            if (!inserted) {
                                requests.add(0, request)
                            }
                            // A new animation is started only when the container is not already
                            // animating.
                            if (!container.animating) {
                                container.startAnimation(androidx.compose.ui.unit.g.b)
                            }
                        }
                        // call.outcome() yields COROUTINE_SUSPENDED while the request waits; any
                        // other value, including one after the immediate resume above, is turned
                        // into Unit.
                        outcome = call.outcome()
                        if (outcome !== COROUTINE_SUSPENDED) {
                            outcome = Unit
                        }
                    } else {
                        outcome = Unit
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            6 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    val collector = secondArg as kotlinx.coroutines.flow.b
                    val flow = thirdArg as ChannelFlowBase
                    val context = flow.context
                    val capacity = flow.capacity
                    // A capacity of -3 is passed on as -2, and any other capacity is kept; for
                    // example 64 stays 64.
                    val produceCapacity = if (capacity == -3) -2 else capacity
                    val overflow = flow.onBufferOverflow
                    val start = CoroutineStart.ATOMIC
                    // The producer runs a ProduceLambda over this flow and writes into a channel
                    // created with the adjusted capacity and the flow's overflow policy.
                    val block = ProduceLambda(flow, null, 7)
                    val channel = ChannelFactory.create(produceCapacity, 4, overflow)
                    // The producer's context combines the collecting scope with the flow's own
                    // context. CoroutineStart.ATOMIC keeps the producer from being cancelled
                    // before it starts running.
                    val producerContext = Contexts.newContext(scope, context)
                    val producer = ProducerCoroutine(producerContext, channel)
                    producer.start(start, producer, block)
                    invoked = true
                    // Everything the producer sends is emitted into collector. A non-suspended
                    // result is replaced by Unit, so only COROUTINE_SUSPENDED makes the body
                    // return early.
                    val emitted = FlowChannels.emitAll(collector, producer, true, this)
                    if ((if (emitted !== COROUTINE_SUSPENDED) Unit else emitted) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            7 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    // The transformer's stored transform is called once with the collector and the
                    // captured value.
                    val transform = (firstArg as FlowTransformer).transform as Function3<Any?, Any?, Any?, Any?>
                    val collector = secondArg as kotlinx.coroutines.flow.b
                    val value = thirdArg
                    invoked = true
                    if (transform.invoke(collector, value, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            8 -> {
                // Unlike the other bodies, this one returns the awaited acknowledgement value; on
                // resume that value is read from result.
                val store = secondArg as DataStoreCore
                val suspended = COROUTINE_SUSPENDED
                var outcome: Any? = null
                if (invoked) {
                    if (invoked) {
                        result.throwOnFailure()
                        outcome = result.getOrNull()
                    } else {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    val ack = Deferreds.create()
                    // A ReadyState is wrapped in CachedState before it goes into the message; any
                    // other state is passed as it is.
                    val current = store.state.current()
                    val state = if (current is ReadyState) CachedState(current.value) else current
                    // The message carries the update function from thirdArg, the acknowledgement
                    // deferred, the state and the caller's coroutine context.
                    val message = UpdateMessage(thirdArg as Function2<Any?, Any?, Any?>, ack, state, scope.coroutineContext)
                    val actor = store.actor
                    val sent = (actor.queue as BufferedQueue).trySend(message)
                    // A closed queue rejects the message: its cause is rethrown, or a
                    // ClosedSendException when the queue closed without one.
                    if (sent is ClosedResult) {
                        val cause = sent.cause
                        throw cause ?: ClosedSendException("Channel was closed normally")
                    }
                    // Only a successful send reaches the counter and the await; a FailedResult
                    // that is not closed goes to Checks.fail.
                    if (sent !is FailedResult) {
                        // Only the first pending message starts the consumer.
                        if (((actor.counter as ValueBox).content as AtomicInteger).getAndIncrement() == 0) {
                            // The consumer is launched in the actor's scope with an ActorLambda,
                            // not in the caller's scope.
                            kotlinx.coroutines.a.b(actor.scope as CoroutineScope, null, null, ActorLambda(actor, null, 4), 3, null)
                        }
                        invoked = true
                        // Suspends until ack has a value, which the resumed branch then returns.
                        outcome = ack.awaitValue(this)
                        if (outcome === suspended) {
                            outcome = suspended
                        }
                    } else {
                        Checks.fail("Check failed.")
                    }
                }
                return outcome
            }
            9 -> {
                // running is read before the invoked check so both the first run and the
                // resumption can clear it.
                val running = (secondArg as MutableScrollState).isRunning
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failure delivered on resume also clears running before it is rethrown.
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        running.setValue(false)
                        throw e
                    }
                } else {
                    result.throwOnFailure()
                    val context = firstArg as ScrollContext
                    // running stays true while the block runs or is suspended. It is set false
                    // when the block returns, when it throws on its first run, or when its
                    // resumption carries a failure.
                    running.setValue(true)
                    try {
                        val block = thirdArg as Function2<Any?, Any?, Any?>
                        invoked = true
                        if (block.invoke(context, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        running.setValue(false)
                        throw e
                    }
                }
                running.setValue(false)
                return Unit
            }
            10 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val state = firstArg as MutableScrollState
                    val mutex = state.mutex
                    val scopeImpl = state.scopeImpl
                    val priority = secondArg as MutationPriority
                    // Builds a body-9 instance holding the state and the caller's block. Its
                    // firstArg starts null and is filled by create from whatever argument that
                    // instance is later invoked with.
                    val body = StatefulSuspendLambda(state, thirdArg as Function2<Any?, Any?, Any?>, null, 9)
                    invoked = true
                    // MutateLambda receives the priority, the state's mutex, the body and the
                    // state's scopeImpl, and is run through kotlinx.coroutines.e.d with this
                    // continuation.
                    if (kotlinx.coroutines.e.d(MutateLambda(priority, mutex, body, scopeImpl, null), this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            11 -> {
                // Same flag handling as body 9, here for DragState and a DragBlock: isRunning is
                // true while the block runs or is suspended, and false once it returns or fails.
                val running = (secondArg as DragState).isRunning
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        running.setValue(false)
                        throw e
                    }
                } else {
                    result.throwOnFailure()
                    val context = firstArg as DragContext
                    running.setValue(true)
                    try {
                        val block = thirdArg as DragBlock
                        invoked = true
                        if (block.invoke(context, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        running.setValue(false)
                        throw e
                    }
                }
                running.setValue(false)
                return Unit
            }
            12 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val context = firstArg as AnimationContext
                    val block = secondArg as GestureBlock
                    val node = thirdArg as DraggableNode
                    // The block gets a Closure over the animation context and the node instead of
                    // the context itself.
                    val callback = Closure(context, node, 10)
                    invoked = true
                    if (block.invoke(callback, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            13 -> {
                val node = secondArg as DraggableNode
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    val onStopped = node.onDragStopped as Function3<Any?, Any?, Any?, Any?>
                    // The packed velocity is multiplied by -1 when reverseDirection is set, and
                    // only the component along the orientation is kept. With reverseDirection
                    // true, a vertical orientation and a velocity of x 3, y -5, the scaled
                    // velocity is x -3, y 5, so onDragStopped gets 5; any non-vertical orientation
                    // takes x.
                    val velocity = (thirdArg as Velocity).packedValue
                    val scaled = VelocityMath.times(if (node.reverseDirection) -1.0F else 1.0F, velocity)
                    val orientation = node.orientation
                    DragDefaults.empty
                    val amount = if (orientation == Orientation.Vertical) VelocityMath.y(scaled) else VelocityMath.x(scaled)
                    invoked = true
                    if (onStopped.invoke(scope, amount, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            14 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    // A new empty list for each run goes to the collector along with the scope and
                    // the state. The body ends only when collecting the interactions flow returns.
                    val list = ArrayList<Any?>()
                    val interactions = (secondArg as InteractionSource).interactions()
                    val collector = ForwardingCollector(list, scope, thirdArg as InteractionState, 1)
                    invoked = true
                    if (interactions.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            15 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    // Same as body 0 but sends an InteractionUpdate; the handle in thirdArg is
                    // disposed only after that call completes successfully.
                    val source = firstArg as androidx.compose.foundation.interaction.a
                    val interaction = secondArg as InteractionUpdate
                    invoked = true
                    if (source.b(interaction, this) === suspended) {
                        return suspended
                    }
                }
                val handle = thirdArg as DisposableHandle?
                if (handle != null) {
                    handle.dispose()
                }
                return Unit
            }
            16 -> {
                val suspended = COROUTINE_SUSPENDED
                // resumed is captured once because invoked is set again before every suspension
                // inside the loop.
                val resumed = invoked
                if (resumed) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    // On the first run a failed result is rethrown before the try, so it does not
                    // cancel the channel. On resume the failure is rethrown inside the try, so it
                    // does.
                    result.throwOnFailure()
                }
                // On resume the receiver comes from firstArg, where it was saved before
                // suspending; on the first run it is the BufferedQueue itself.
                val receiver: ReceiverChannel = if (resumed) firstArg as ReceiverChannel else thirdArg as BufferedQueue
                try {
                    val iterator: QueueIterator
                    var hasNext: Any?
                    if (resumed) {
                        iterator = secondArg as QueueIterator
                        result.throwOnFailure()
                        hasNext = result.getOrNull()
                    } else {
                        iterator = QueueIterator(thirdArg as BufferedQueue)
                        // The receiver and iterator are stored in the fields before each hasNext
                        // call, so a resumption can restore them.
                        firstArg = receiver
                        secondArg = iterator
                        invoked = true
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                    // Each received signal sends apply notifications if the global snapshot has changes.
                    while (hasNext as Boolean) {
                        iterator.next()
                        // The pending flag is cleared first, and the modified set is then read
                        // while holding SnapshotRegistry.lock; a null or empty set sends nothing.
                        SnapshotFlags.pending.set(false)
                        val hasChanges = synchronized(SnapshotRegistry.lock) {
                            val modified = SnapshotRegistry.globalSnapshot.modifiedSet
                            modified != null && modified.isNotEmpty()
                        }
                        if (hasChanges) {
                            SnapshotRegistry.sendApplyNotifications()
                        }
                        firstArg = receiver
                        secondArg = iterator
                        invoked = true
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                } catch (failure: Throwable) {
                    // The channel is cancelled with the failure before it is rethrown.
                    val cause = failure as? CancellationException
                        ?: CancellationException("Channel was consumed, consumer had failed").also { it.initCause(failure) }
                    receiver.cancel(cause)
                    throw failure
                }
                // Reached when hasNext yields false; the receiver is then cancelled with a null
                // cause.
                receiver.cancel(null)
                return Unit
            }
            17 -> {
                // Errors from the block or from its resumption are reported to the completer, not
                // rethrown. A value goes through set, a CancellationException cancels the future,
                // and any other throwable goes through setException.
                val completer = thirdArg as FutureCompleter
                val suspended = COROUTINE_SUSPENDED
                val resumed = invoked
                if (resumed) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    result.throwOnFailure()
                }
                // The scope is only needed to start the block, so it is null on resume.
                val scope = if (resumed) null else firstArg as CoroutineScope
                try {
                    val value: Any?
                    if (resumed) {
                        result.throwOnFailure()
                        value = result.getOrNull()
                    } else {
                        val block = secondArg as Function2<Any?, Any?, Any?>
                        invoked = true
                        value = block.invoke(scope, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    completer.set(value)
                } catch (e: CancellationException) {
                    // Cancellation marks the completer as set and cancels its future.
                    completer.attemptedSetting = true
                    val future = completer.future
                    // The completer's fields are cleared only when cancel(true) on the delegate
                    // reports success; a null future leaves them as they are.
                    if (future != null && future.delegate.cancel(true)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancelHook = null
                    }
                } catch (e: Throwable) {
                    completer.setException(e)
                }
                return Unit
            }
            18 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    val block = secondArg as ScopedBlock
                    val argument = thirdArg as BlockArgument
                    invoked = true
                    // The block runs with the scope as receiver and the captured argument.
                    if (block.invoke(scope, argument, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            19 -> {
                val suspended = COROUTINE_SUSPENDED
                val deferred: CompletableResult
                val outcome: Result<Any?>
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // deferred was saved into firstArg before suspending, replacing the scope,
                    // which is no longer needed.
                    deferred = firstArg as CompletableResult
                    // A failure from resumption is caught into a Result rather than thrown, just
                    // like a failure of the block on its first run.
                    outcome = try {
                        result.throwOnFailure()
                        Result.success(result.getOrNull())
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    deferred = secondArg as CompletableResult
                    val block = thirdArg as Function2<Any?, Any?, Any?>
                    outcome = try {
                        firstArg = deferred
                        invoked = true
                        val value = block.invoke(scope, this)
                        if (value === suspended) {
                            return suspended
                        }
                        Result.success(value)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                // A success passes the value to deferred.V, and a failure passes an
                // ExceptionalCompletion holding the error and false, so nothing thrown by the
                // block escapes this body.
                val error = outcome.exceptionOrNull()
                if (error == null) {
                    deferred.V(outcome.getOrNull())
                } else {
                    deferred.V(ExceptionalCompletion(error, false))
                }
                return Unit
            }
            20 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val handle = firstArg as ScrollHandle
                    val block = secondArg as GestureBlock
                    val logic = thirdArg as ScrollLogic
                    // The block receives a ScopeAdapter built from the handle and the logic, not
                    // either one directly.
                    val adapter = ScopeAdapter(handle, logic, 4)
                    invoked = true
                    if (block.invoke(adapter, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            21 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val context = firstArg as ScrollContext
                    val logic = secondArg as ScrollLogic
                    // The context is assigned to the logic before the block starts and is not
                    // cleared afterwards.
                    logic.currentContext = context
                    val block = thirdArg as Function2<Any?, Any?, Any?>
                    val handle = logic.handle
                    invoked = true
                    if (block.invoke(handle, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            22 -> {
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    val state = secondArg as androidx.compose.runtime.l0
                    // Collects the flow returned by FlowBuilders.snapshotOf over a reader of the
                    // state, using a CallbackCollector built from the sink in thirdArg and the
                    // scope.
                    val flow = FlowBuilders.snapshotOf(StateReader(state, 9))
                    val collector = CallbackCollector(thirdArg as ValueSink, scope, 6)
                    invoked = true
                    if (flow.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            23 -> {
                val gestureState = thirdArg as GestureState
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = firstArg as CoroutineScope
                    // A ResetLambda over the gesture state is launched in scope with
                    // CoroutineStart.UNDISPATCHED. It therefore runs at once on this thread up to
                    // its first suspension, before the gesture handling below begins.
                    kotlinx.coroutines.a.b(scope, null, CoroutineStart.UNDISPATCHED, ResetLambda(gestureState, null), 1, null)
                    val pointerScope = secondArg as androidx.compose.ui.input.pointer.f
                    // The gesture lambda shares gestureState and scope with the reset job launched
                    // above.
                    val gesture = GestureLambda(gestureState, scope, null)
                    invoked = true
                    if (androidx.compose.foundation.gestures.c.b(pointerScope, gesture, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                // Reached for index 24, which create also produces for any index it does not list.
                val item = secondArg as WorkItem
                val suspended = COROUTINE_SUSPENDED
                if (invoked) {
                    if (!invoked) {
                        Checks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val tracker = firstArg as ConditionsTracker
                    val controllers = tracker.controllers as List<*>
                    // Only controllers whose appliesTo accepts item contribute. Each one gives one
                    // flow from tracking the item's conditions, in the controllers' list order.
                    val flows = controllers
                        .filter { (it as ConditionTracker).appliesTo(item) }
                        .map { (it as ConditionTracker).track(item.conditions) }
                    val flowArray = flows.toList().toTypedArray()
                    // The flows go into a SimpleFlow and are collected as one by a
                    // CallbackCollector given the listener and the item.
                    val combined = kotlinx.coroutines.flow.c.c(SimpleFlow(flowArray, 2))
                    val collector = CallbackCollector(thirdArg as ConditionsListener, item, 7)
                    invoked = true
                    if (combined.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
