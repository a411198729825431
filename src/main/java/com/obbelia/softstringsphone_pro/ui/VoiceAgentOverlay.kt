/*
 * Draws a voice-agent overlay: a draggable round mic button and a status panel that slides in
 * while the agent listens or has a reply. VoiceAgentOverlay keeps the button's place as two
 * fractions of the free area inside the safe drawing insets, turns them into pixel offsets on each
 * composition, and saves them to SharedPreferences when a drag ends. AgentButton draws the circle
 * and its badge for both the floating button and the bar variant. AgentPanel picks its content
 * from the state's phase and, when idle, from the kind of reply. Every tap and pick is passed back
 * to the VoiceAgentState.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import com.obbelia.softstringsphone_pro.ui.theme.callGreen

/**
 * SharedPreferences file and keys for the button's saved place. Each stored value is a fraction
 * from 0 to 1 of the free span, not a pixel position.
 */
private const val PREFS = "voice_agent"
private const val KEY_X = "button_x"
private const val KEY_Y = "button_y"

val FloatingMicPageEnd = 184.dp

private val BUTTON = 58.dp

private val BAR_BUTTON = 52.dp

/**
 * Default gap kept between the button's resting place and the lowest place it can reach, used only
 * to derive the first yFraction.
 */
private val BAR_CLEARANCE = 112.dp

/**
 * Only one button exists per overlay, and only when showButton is true. The panel is shown
 * whenever the state is active or holds a reply, even if the button is hidden.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VoiceAgentOverlay(
    state: VoiceAgentState,
    showButton: Boolean,
    onOpenAssistant: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // safeDrawingPadding also removes the keyboard inset, so maxHeight shrinks while the keyboard
    // is open. Because the place is kept as fractions, the button moves with the shrinking area
    // and stays on screen.
    BoxWithConstraints(modifier = modifier.fillMaxSize().safeDrawingPadding()) {
        val density = LocalDensity.current
        val context = LocalContext.current
        // Remembered so the preferences object is looked up only once per composition of this
        // overlay.
        val prefs = remember { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }

        val diameterPx = with(density) { BUTTON.toPx() }
        val marginPx = with(density) { 16.dp.toPx() }
        val maxWidthPx = constraints.maxWidth.toFloat()
        val maxHeightPx = constraints.maxHeight.toFloat()
        // Largest top-left offset that keeps the whole button a margin away from the right or
        // bottom edge. The lower bound of marginPx keeps the free span (max minus margin) at zero
        // or above on tiny screens.
        val maxGlobalX = (maxWidthPx - diameterPx - marginPx).coerceAtLeast(marginPx)
        val maxGlobalY = (maxHeightPx - diameterPx - marginPx).coerceAtLeast(marginPx)

        // Fraction that puts the button BAR_CLEARANCE above its lowest place. Example at density 1
        // with a height of 800 px: maxGlobalY = 800 - 58 - 16 = 726, span = 710, clearance = (710
        // - 112) / 710 ≈ 0.842, so globalY ≈ 16 + 0.842 * 710 = 614.
        val defaultY = with(density) {
            val clearance = (maxGlobalY - marginPx - BAR_CLEARANCE.toPx()) /
                (maxGlobalY - marginPx).coerceAtLeast(1f)
            clearance.coerceIn(0f, 1f)
        }
        // A missing x key gives 0, which means the left margin.
        var xFraction by remember { mutableFloatStateOf(prefs.getFloat(KEY_X, 0f)) }
        var yFraction by remember { mutableFloatStateOf(prefs.getFloat(KEY_Y, defaultY)) }
        // Counts as dragged as soon as an x value was ever saved, so the keyboard jump stays off
        // after the first drag, even across restarts.
        var dragged by remember { mutableStateOf(prefs.contains(KEY_X)) }

        // Until the user has moved the button, it jumps to the right edge while the keyboard is open.
        val targetFraction = if (!dragged && WindowInsets.isImeVisible) 1f else xFraction
        // The drag handler below is keyed only on the bounds, so its lambdas are not rebuilt when
        // the keyboard toggles. Reading through this updated state lets onDragStart see the
        // current target fraction rather than a stale one.
        val shownFraction by rememberUpdatedState(targetFraction)

        // Maps a fraction to pixels: 0 is the margin and 1 is maxGlobalX. The coerceIn guards
        // against out-of-range values read from preferences.
        val globalX = (marginPx + shownFraction.coerceIn(0f, 1f) * (maxGlobalX - marginPx))
        val globalY = (marginPx + yFraction.coerceIn(0f, 1f) * (maxGlobalY - marginPx))

        val panelVisible = state.active || state.reply != null

        // The panel goes to the top while the button sits in the lower half.
        val panelAlignment = if (showButton && globalY > maxHeightPx / 2f) {
            Alignment.TopCenter
        } else {
            Alignment.BottomCenter
        }

        // Enters and leaves by fading and sliding a third of its own height, from the side chosen
        // by panelAlignment.
        AnimatedVisibility(
            visible = panelVisible,
            modifier = Modifier.align(panelAlignment).padding(horizontal = 12.dp, vertical = 12.dp),
            enter = fadeIn() + slideInVertically { it / 3 },
            exit = fadeOut() + slideOutVertically { it / 3 },
        ) {
            AgentPanel(state = state)
        }

        // Drag handling: onDragStart copies the shown fraction into xFraction, so a button parked
        // at the right edge by the keyboard keeps that place instead of snapping back. Each drag
        // delta is divided by the free span to become a fraction; for example, 30 px over a 300 px
        // span adds 0.1. The divisor is at least 1 so a zero span cannot divide by zero. Both
        // values are clamped to 0..1 and written to preferences only in onDragEnd.
        if (showButton) {
            // The pointerInput keys are the two bounds, so the gesture detector restarts with the
            // new spans when the available area changes size.
            AgentButton(
                state = state,
                size = BUTTON,
                onLongPress = onOpenAssistant,
                modifier = Modifier
                    .offset { IntOffset(globalX.roundToInt(), globalY.roundToInt()) }
                    .pointerInput(maxGlobalX, maxGlobalY) {
                        // Dragging moves the button; its place is kept as fractions of the free area.
                        detectDragGestures(
                            onDragStart = {
                                xFraction = shownFraction
                                dragged = true
                            },
                            onDrag = { change, drag ->
                                change.consume()
                                xFraction = (xFraction + drag.x /
                                    (maxGlobalX - marginPx).coerceAtLeast(1f)).coerceIn(0f, 1f)
                                yFraction = (yFraction + drag.y /
                                    (maxGlobalY - marginPx).coerceAtLeast(1f)).coerceIn(0f, 1f)
                            },
                            onDragEnd = {
                                prefs.edit()
                                    .putFloat(KEY_X, xFraction)
                                    .putFloat(KEY_Y, yFraction)
                                    .apply()
                            },
                        )
                    },
            )
        }
    }
}

/**
 * Fixed-size variant for a bar, placed wholly by the caller's modifier. It has no drag handling
 * and no saved position, and its shadow is lower.
 */
@Composable
fun VoiceAgentBarButton(
    state: VoiceAgentState,
    onOpenAssistant: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AgentButton(state = state, size = BAR_BUTTON, onLongPress = onOpenAssistant, modifier = modifier, elevation = 3.dp)
}

/**
 * Shared circle for both buttons. A tap goes to state.onTap and a long press to onLongPress. Both
 * are disabled together whenever state.hub.enabled is false.
 */
@Composable
private fun AgentButton(
    state: VoiceAgentState,
    size: Dp,
    onLongPress: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: Dp = 8.dp,
) {
    val listening = state.active
    // While listening, the icon's alpha swings from 0.55 to 1 and back, 600 ms each way. When not
    // listening, the transition is not composed at all and alpha stays at 1.
    val pulse = if (listening) {
        rememberInfiniteTransition(label = "agent").animateFloat(
            initialValue = 0.55f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 600),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "agent",
        ).value
    } else {
        1f
    }

    // The accessibility label switches to the stop text while listening, matching what a tap does
    // then.
    val description = stringResource(
        if (listening) R.string.voice_agent_stop else R.string.voice_agent_button,
    )
    // Dictation is offered only when the hub reports a focused target and nothing is being
    // listened to yet.
    val offersDictation = state.hub.focused != null && !listening

    Box(modifier = modifier.size(size)) {
        // Filled primary while listening and the softer container color otherwise. Semantics carry
        // the description because the icon itself has a null description.
        Surface(
            shape = CircleShape,
            color = if (listening) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primaryContainer,
            contentColor = if (listening) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onPrimaryContainer,
            modifier = Modifier
                .size(size)
                .shadow(elevation, CircleShape)
                .semantics { contentDescription = description }
                .combinedClickable(
                    enabled = state.hub.enabled,
                    onLongClick = onLongPress,
                    onClick = state::onTap,
                ),
        ) {
            Box(contentAlignment = Alignment.Center) {
                AppIcon(
                    if (listening) AppIcons.graphicEq else AppIcons.mic,
                    null,
                    Modifier.size(28.dp).alpha(pulse),
                )
            }
        }

        // Badge choice: none from this value when listening online, the edit icon when dictation
        // is offered, and autoAwesome otherwise.
        val badge = when {
            listening && state.online -> null
            offersDictation -> AppIcons.edit
            else -> AppIcons.autoAwesome
        }
        // The listening-online case uses a small Material Badge instead of the 22 dp tertiary
        // circle drawn in the other branch.
        if (listening && state.online) {
            Badge(modifier = Modifier.align(Alignment.TopEnd)) {
                AppIcon(AppIcons.autoAwesome, null, Modifier.size(10.dp))
            }
        } else if (badge != null) {
            Surface(
                shape = CircleShape,
                color = MaterialTheme.colorScheme.tertiary,
                contentColor = MaterialTheme.colorScheme.onTertiary,
                modifier = Modifier.align(Alignment.TopEnd).size(22.dp),
            ) {
                Box(contentAlignment = Alignment.Center) {
                    AppIcon(badge, null, Modifier.size(14.dp))
                }
            }
        }
    }
}

/**
 * Header title and body follow state.phase. In IDLE, the last heard text and the reply decide what
 * follows the header. The panel fills the width up to 560 dp.
 */
@Composable
private fun AgentPanel(state: VoiceAgentState) {
    Surface(
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        shape = RoundedCornerShape(24.dp),
        tonalElevation = 6.dp,
        shadowElevation = 12.dp,
        modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(start = 18.dp, top = 10.dp, end = 8.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppIcon(
                    AppIcons.autoAwesome,
                    null,
                    Modifier.size(20.dp),
                    MaterialTheme.colorScheme.primary,
                )
                Text(
                    stringResource(
                        when (state.phase) {
                            VoiceAgentState.Phase.COMMAND -> R.string.voice_agent_listening
                            VoiceAgentState.Phase.DICTATION -> R.string.voice_agent_dictating
                            VoiceAgentState.Phase.IDLE -> R.string.voice_agent_title
                        },
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                )
                // The header mic's action is built by AgentPanelTapAction from the state, not
                // bound directly to onTap.
                IconButton(onClick = AgentPanelTapAction(state)) {
                    Icon(AppIcons.mic, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                }
            }
            // COMMAND and DICTATION both show an indeterminate progress bar. Only COMMAND shows
            // live partial text, falling back to a hint while the partial text is blank.
            when (state.phase) {
                VoiceAgentState.Phase.COMMAND -> {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(end = 10.dp))
                    if (state.partial.isNotBlank()) {
                        Text(
                            stringResource(R.string.quoted, state.partial),
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(end = 10.dp),
                        )
                    } else {
                        Text(
                            stringResource(R.string.voice_agent_hint),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(end = 10.dp),
                        )
                    }
                    // The finish action in command mode comes from AgentPanelTapSecondAction,
                    // whereas dictation's finish below calls state.onTap directly.
                    TextButton(onClick = AgentPanelTapSecondAction(state)) { Text(stringResource(R.string.voice_agent_finish)) }
                }
                VoiceAgentState.Phase.DICTATION -> {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(end = 10.dp))
                    Text(
                        stringResource(R.string.voice_agent_dictation_hint),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(end = 10.dp),
                    )
                    TextButton(onClick = state::onTap) { Text(stringResource(R.string.voice_agent_finish)) }
                }
                VoiceAgentState.Phase.IDLE -> {
                    // The heard text is cut to two lines with an ellipsis, so a long utterance
                    // cannot push the reply off the panel.
                    state.heard?.let {
                        Text(
                            stringResource(R.string.quoted, it),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            modifier = Modifier.padding(end = 10.dp),
                        )
                    }
                    // A null reply in IDLE leaves only the header and the heard text. Confirm and
                    // Choose add buttons or rows, plus a small line about answering by voice.
                    when (val reply = state.reply) {
                        is AgentReply.Done -> Text(
                            reply.message,
                            style = MaterialTheme.typography.bodyLarge,
                            modifier = Modifier.padding(end = 10.dp),
                        )
                        is AgentReply.Confirm -> {
                            Text(
                                reply.message,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.padding(end = 10.dp),
                            )
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The confirm button's label comes from the reply itself, and its
                                // container uses callGreen. Cancel goes through
                                // AgentPanelDismissAction.
                                Button(
                                    onClick = AgentPanelConfirmAction(state),
                                    colors = ButtonDefaults.buttonColors(containerColor = callGreen),
                                ) {
                                    Text(reply.confirmLabel)
                                }
                                TextButton(onClick = AgentPanelDismissAction(state)) { Text(stringResource(R.string.cancel)) }
                            }
                            Text(
                                stringResource(R.string.voice_agent_say_yes),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        is AgentReply.Choose -> {
                            Text(reply.message, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                            // Rows are numbered from 1 on screen, while onPick receives the
                            // zero-based index: the row labelled "2." calls onPick(1).
                            reply.options.forEachIndexed { index, option ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { state.onPick(index) }
                                        .padding(horizontal = 4.dp, vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The number shown is index + 1. The detail line below is
                                    // drawn only when it is not blank.
                                    Text(
                                        "${index + 1}.",
                                        modifier = Modifier.padding(end = 10.dp),
                                        color = MaterialTheme.colorScheme.primary,
                                        style = MaterialTheme.typography.labelLarge,
                                    )
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            option.label,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.titleSmall,
                                        )
                                        if (option.detail.isNotBlank()) {
                                            Text(option.detail, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                        }
                                    }
                                }
                            }
                            Text(
                                stringResource(R.string.voice_agent_say_choice),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        null -> {}
                    }
                }
            }
        }
    }
}
