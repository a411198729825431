/*
 * Draws one page entry as a column of three parts: a preview box with the page canvas, a removed
 * label and a loading spinner; a row with the page title and the rotate, move and delete or
 * restore tools; and a full-width open button. Each click target is an object built from one
 * callback plus this entry's index. It is reused from composer.f() until that callback, the index
 * or, for the canvas, the page changes. page.deleted drives the faded canvas, the removed label,
 * the restore-or-delete choice and the disabled open button. The index sets the title number and
 * the flags passed to the two move tools.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.c
import androidx.compose.foundation.layout.n
import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.p
import androidx.compose.foundation.layout.r
import androidx.compose.foundation.layout.r0
import androidx.compose.foundation.layout.u
import androidx.compose.foundation.layout.u0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.layout.x
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.material3.t0
import androidx.compose.runtime.h
import androidx.compose.runtime.m0
import androidx.compose.runtime.y
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.unit.e

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.edit.EditPage

/**
 * Each instance is fixed to one page, its index and the full pages list; invoke reads all of them
 * again on every call and keeps nothing else in fields.
 */
internal class PageOverviewItemContent(
    private val pageH: Float,
    private val page: EditPage,
    private val onOpen: (Int) -> Unit,
    private val index: Int,
    private val signature: (String) -> android.graphics.Bitmap?,
    private val thumbDelegate: y<android.graphics.Bitmap?>,
    private val onRotate: (Int, Int) -> Unit,
    private val onMove: (Int, Int) -> Unit,
    private val pages: List<EditPage>,
    private val onDelete: (Int) -> Unit
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.g, Int, kotlin.Unit> {
    /**
     * The body runs only when composer.C accepts (changed and 3) != 2 together with changed and 1.
     * For example, changed 2 gives (2 and 3) = 2, so the first argument is false. When C returns
     * false, the else branch at the end calls composer.z() and nothing in the card is built.
     */
    override fun invoke(composer: androidx.compose.runtime.g, changed: Int) {
        h.d(composer, "C220@11510L2416:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 3) != 2, changed and 1)) {
            if (h.c()) {
                h.h(-484793431,changed,-1,"com.obbelia.frittenfax.ui.PageOverview.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PageEditor.kt:220)")
            }
            // Card column: preview box, toolbar row, open button
            val columnModifier = n0.i(androidx.compose.ui.h.a_4,e.c(8f))
            h.f(composer,1341605231,"CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            val columnMeasurePolicy = u.a(androidx.compose.foundation.layout.g.a.f(),androidx.compose.ui.b.a_4.k(),composer,0)
            h.f(composer,-1159599143,"CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            // columnHash, columnLocals and columnMaterialized are all collected before the node is
            // set up, then written into it through the updater below.
            val columnHash = androidx.compose.runtime.e.b(composer,0).hashCode()
            val columnLocals = composer.G()
            val columnMaterialized = androidx.compose.ui.g.c(composer,columnModifier)
            val columnFactory = androidx.compose.ui.node.g.d_2.b()
            h.f(composer,-553112988,"CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            val columnApplier = composer.v()
            // The applier from composer.v() is checked against androidx.compose.runtime.a; on a
            // mismatch runtime.e.c() is called before composer.s().
            if(!(columnApplier is androidx.compose.runtime.a)) {
                androidx.compose.runtime.e.c()
            }
            composer.s()
            // composer.m() decides whether columnFactory goes to composer.x or composer.J() is
            // called instead; the updater writes below run after either arm.
            if(composer.m()) {
                composer.x(columnFactory)
            }
            else {
                composer.J()
            }
            // The same five writes run in the same order for the box and the row: measure policy,
            // locals, hash, the d_2.a() entry and the materialized modifier, each paired with the
            // same d_2 accessor.
            val columnUpdater = m0.a(composer)
            m0.d(columnUpdater,columnMeasurePolicy,androidx.compose.ui.node.g.d_2.d())
            m0.d(columnUpdater,columnLocals,androidx.compose.ui.node.g.d_2.f())
            m0.b(columnUpdater,columnHash,androidx.compose.ui.node.g.d_2.c())
            m0.c(columnUpdater,androidx.compose.ui.node.g.d_2.a())
            m0.d(columnUpdater,columnMaterialized,androidx.compose.ui.node.g.d_2.e())
            h.f(composer,2093002350,"C89@4557L9:Column.kt#2w3rfo")
            val columnScope = x.a
            h.f(composer,52641263,"C221@11567L826,230@12418L1218,242@13689L13,242@13661L243:PageEditor.kt#uhkhtw")
            // Page preview box
            val boxModifier = w0.g(w0.f(androidx.compose.ui.h.a_4,0f,1,null),pageH)
            val boxAlignment = androidx.compose.ui.b.a_4.e()
            h.f(composer,1042775818,"CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo")
            val boxMeasurePolicy = p.c(boxAlignment,false)
            h.f(composer,-1159599143,"CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val boxHash = androidx.compose.runtime.e.b(composer,0).hashCode()
            val boxLocals = composer.G()
            val boxMaterialized = androidx.compose.ui.g.c(composer,boxModifier)
            val boxFactory = androidx.compose.ui.node.g.d_2.b()
            h.f(composer,-553112988,"CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            val boxApplier = composer.v()
            if(!(boxApplier is androidx.compose.runtime.a)) {
                androidx.compose.runtime.e.c()
            }
            composer.s()
            if(composer.m()) {
                composer.x(boxFactory)
            }
            else {
                composer.J()
            }
            val boxUpdater = m0.a(composer)
            m0.d(boxUpdater,boxMeasurePolicy,androidx.compose.ui.node.g.d_2.d())
            m0.d(boxUpdater,boxLocals,androidx.compose.ui.node.g.d_2.f())
            m0.b(boxUpdater,boxHash,androidx.compose.ui.node.g.d_2.c())
            m0.c(boxUpdater,androidx.compose.ui.node.g.d_2.a())
            m0.d(boxUpdater,boxMaterialized,androidx.compose.ui.node.g.d_2.e())
            h.f(composer,1833054614,"C72@3469L9:Box.kt#2w3rfo")
            val boxScope = r.a
            h.f(composer,-2057942780,"C223@11826L11,225@11987L51,222@11677L362:PageEditor.kt#uhkhtw")
            // thumb is read once here for PageCanvas. The aspect below and the spinner check each
            // call pageOverviewThumb(thumbDelegate) again instead of reusing it.
            val thumb = pageOverviewThumb(thumbDelegate)
            val rot = page.rot
            val marks = page.marks
            // Bordered, aspect-kept canvas, faded when the page is deleted
            val canvasModifier = androidx.compose.ui.draw.a.a(c.c(n.b(androidx.compose.ui.h.a_4,aspectOf(pageOverviewThumb(thumbDelegate), page.rot),false,2,null),e.c(1f),g0.a.a(composer, g0.b).m(),null,4,null),if(page.deleted) 0.3f else 1f)
            // pointerKey is page.deleted and is passed beside the handler when the pointer
            // modifier is applied, so toggling the deleted flag changes that argument even while
            // the handler object is reused.
            val pointerKey: Boolean = page.deleted
            h.f(composer,-2144585952,"CC(remember):PageEditor.kt#9igjgp")
            // The canvas handler depends on three inputs. composer.k is asked about page and
            // composer.V about onOpen, and both results are OR'd with composer.h(index).
            val handlerChanged = composer.k(page) or composer.V(onOpen)
            val handlerIndexChanged = composer.h(index)
            var pointerHandler = composer.f()
            // A new PageEditorPointerHandler is built from page, onOpen and index only when a
            // check above is true or composer.f() returns runtime.g.a_4.a(). The new handler is
            // then given to composer.M; otherwise the earlier value is cast and reused.
            if(handlerChanged or handlerIndexChanged || pointerHandler == androidx.compose.runtime.g.a_4.a()) {
                val newHandler: PointerInputEventHandler = PageEditorPointerHandler(page,onOpen,index)
                pointerHandler = newHandler
                composer.M(newHandler)
            }
            h.e(composer)
            // PageCanvas gets the thumbnail, rotation, marks and the signature lookup, with
            // androidx.compose.ui.input.pointer.g.b layering the key and handler onto
            // canvasModifier.
            PageCanvas(thumb,rot,marks,signature,androidx.compose.ui.input.pointer.g.b(canvasModifier,pointerKey,pointerHandler as PointerInputEventHandler),composer,0)
            // Each arm calls composer.W with its own constant and closes with composer.K; only the
            // deleted arm reads R.string.pe_removed and passes it to n1.b.
            if (page.deleted) {
                composer.W(-2057555560)
                h.d(composer,"226@12088L35,226@12177L11,227@12250L10,226@12083L189")
                val removedLabel = androidx.compose.ui.res.b.d(R.string.pe_removed, composer, 0)
                n1.b(removedLabel, null, g0.a.a(composer, g0.b).b(), null, 0L, null, androidx.compose.ui.text.font.g.i.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, g0.a.d(composer, g0.b).i(), composer, 1572864, 0, 131002)
                composer.K()
            } else {
                composer.W(-2069548747)
                composer.K()
            }
            // Spinner while the thumbnail is still loading
            if (pageOverviewThumb(thumbDelegate) == null) {
                composer.W(-2144575300)
                h.d(composer,"228@12320L47")
                t0.a(w0.o(androidx.compose.ui.h.a_4,e.c(32f)),0L,0f,0L,0,0f,composer,6,62)
            } else {
                composer.W(-2069548747)
            }
            composer.K()
            // These five h.e calls, with composer.T after the second, mirror in reverse the five
            // h.f calls made while setting up the box.
            h.e(composer)
            h.e(composer)
            composer.T()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            // Toolbar row: title and page actions
            val rowModifier = n0.m(w0.f(androidx.compose.ui.h.a_4,0f,1,null),0f,e.c(4f),0f,0f,13,null)
            val rowAlignment = androidx.compose.ui.b.a_4.i()
            h.f(composer,844473419,"CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val rowMeasurePolicy = r0.a(androidx.compose.foundation.layout.g.a.e(),rowAlignment,composer,48)
            h.f(composer,-1159599143,"CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val rowHash = androidx.compose.runtime.e.b(composer,0).hashCode()
            val rowLocals = composer.G()
            val rowMaterialized = androidx.compose.ui.g.c(composer,rowModifier)
            val rowFactory = androidx.compose.ui.node.g.d_2.b()
            h.f(composer,-553112988,"CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            val rowApplier = composer.v()
            if(!(rowApplier is androidx.compose.runtime.a)) {
                androidx.compose.runtime.e.c()
            }
            composer.s()
            if(composer.m()) {
                composer.x(rowFactory)
            }
            else {
                composer.J()
            }
            val rowUpdater = m0.a(composer)
            m0.d(rowUpdater,rowMeasurePolicy,androidx.compose.ui.node.g.d_2.d())
            m0.d(rowUpdater,rowLocals,androidx.compose.ui.node.g.d_2.f())
            m0.b(rowUpdater,rowHash,androidx.compose.ui.node.g.d_2.c())
            m0.c(rowUpdater,androidx.compose.ui.node.g.d_2.a())
            m0.d(rowUpdater,rowMaterialized,androidx.compose.ui.node.g.d_2.e())
            h.f(composer,1456264949,"C101@5233L9:Row.kt#2w3rfo")
            val rowScope = u0.a
            h.f(composer,-760307765,"C232@12583L39,233@12754L10,231@12545L340,235@12929L36,235@12967L19,235@12914L72,236@13030L37,236@13069L18,236@13015L72,237@13131L37,237@13187L17,237@13116L88,238@13248L38,238@13318L16,238@13233L101:PageEditor.kt#uhkhtw")
            // The page number is index + 1, so the first entry (index 0) passes 1 into
            // R.string.pe_page.
            val pageLabel = androidx.compose.ui.res.b.e(
                R.string.pe_page,
                arrayOf<Any?>(index + 1),
                composer,
                0
            )
            // Original position, shown only when the page was moved
            val origLabel: String
            // Worked case: a page with src 4 now at index 1 gets a single space plus pe_orig
            // filled with 5, appended to the label for 2. When src equals index, origLabel is
            // empty and the title is pageLabel alone.
            if (page.src != index) {
                composer.W(1083854656)
                h.d(composer,"232@12647L43")
                // The separating space is prepended here, not taken from the resource, so the
                // unmoved case adds nothing at all.
                origLabel = " " + androidx.compose.ui.res.b.e(
                    R.string.pe_orig,
                    arrayOf<Any?>(page.src + 1),
                    composer,
                    0
                )
                composer.K()
            } else {
                // This arm closes with composer.K before assigning origLabel, while the other
                // assigns first; each arm still has one W and one K.
                composer.W(-760190929)
                composer.K()
                origLabel = ""
            }
            val title = pageLabel + origLabel
            // titleModifier passes rowScope, the base modifier and 1f to t0.b; it is the only
            // title argument that involves the row.
            val titleModifier = androidx.compose.foundation.layout.t0.b(rowScope,androidx.compose.ui.h.a_4,1f,false,2,null)
            // Of the title arguments, only overflow, soft wrap (false), max lines (1) and the
            // style from g0 carry settings. The rest are 0L or null, and min lines is 0.
            val titleColor = 0L
            val titleAutoSize = null
            val titleFontSize = 0L
            val titleFontStyle = null
            val titleFontWeight = null
            val titleFontFamily = null
            val titleLetterSpacing = 0L
            val titleDecoration = null
            val titleAlign = null
            val titleLineHeight = 0L
            val titleOverflow = androidx.compose.ui.text.style.h.a.a()
            val titleSoftWrap = false
            val titleMaxLines = 1
            val titleMinLines = 0
            val titleOnLayout = null
            val titleStyle = g0.a.d(composer, g0.b).f()
            n1.b(title,titleModifier,titleColor,titleAutoSize,titleFontSize,titleFontStyle,titleFontWeight,titleFontFamily,titleLetterSpacing,titleDecoration,titleAlign,titleLineHeight,titleOverflow,titleSoftWrap,titleMaxLines,titleMinLines,titleOnLayout,titleStyle,composer, 0, 24960, 110588)
            val rotateLeftLabel = androidx.compose.ui.res.b.d(
                R.string.pe_rot_left,
                composer,
                0
            )
            h.f(composer,1083865058,"CC(remember):PageEditor.kt#9igjgp")
            // The rotate-left action depends only on onRotate and index, so a change to page alone
            // does not rebuild it. It is rebuilt only when composer.V(onRotate) or
            // composer.h(index) is true, or when composer.f() returns runtime.g.a_4.a().
            val rotateLeftChanged = composer.V(onRotate)
            val rotateLeftIndexChanged = composer.h(index)
            var rotateLeftAction = composer.f()
            if(rotateLeftChanged or rotateLeftIndexChanged || rotateLeftAction == androidx.compose.runtime.g.a_4.a()) {
                val newRotateLeftAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorRotateLeftAction(onRotate,index)
                rotateLeftAction = newRotateLeftAction
                composer.M(newRotateLeftAction)
            }
            h.e(composer)
            SmallTool("\u27f2",rotateLeftLabel,false,rotateLeftAction as kotlin.jvm.functions.Function0<kotlin.Unit>,composer,6,4)
            val rotateRightLabel = androidx.compose.ui.res.b.d(
                R.string.pe_rot_right,
                composer,
                0
            )
            h.f(composer,1083868321,"CC(remember):PageEditor.kt#9igjgp")
            // This uses the same rebuild rule as rotate left, with its own stored action built as
            // PageEditorRotateRightAction from the same onRotate and index.
            val rotateRightChanged = composer.V(onRotate)
            val rotateRightIndexChanged = composer.h(index)
            var rotateRightAction = composer.f()
            if(rotateRightChanged or rotateRightIndexChanged || rotateRightAction == androidx.compose.runtime.g.a_4.a()) {
                val newRotateRightAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorRotateRightAction(onRotate,index)
                rotateRightAction = newRotateRightAction
                composer.M(newRotateRightAction)
            }
            h.e(composer)
            SmallTool("\u27f3",rotateRightLabel,false,rotateRightAction as kotlin.jvm.functions.Function0<kotlin.Unit>,composer,6,4)
            val moveLeftLabel = androidx.compose.ui.res.b.d(
                R.string.pe_move_left,
                composer,
                0
            )
            // canMoveLeft is false only at index 0. It is the third SmallTool argument here, where
            // the rotate and delete tools pass a constant false.
            val canMoveLeft = index > 0
            h.f(composer,1083872096,"CC(remember):PageEditor.kt#9igjgp")
            // The move actions hand onMove and index to PageEditorMoveLeftAction and
            // PageEditorMoveRightAction, under the same rebuild rule. Which target index reaches
            // onMove is decided inside those classes.
            val moveLeftChanged = composer.V(onMove)
            val moveLeftIndexChanged = composer.h(index)
            var moveLeftAction = composer.f()
            if(moveLeftChanged or moveLeftIndexChanged || moveLeftAction == androidx.compose.runtime.g.a_4.a()) {
                val newMoveLeftAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorMoveLeftAction(onMove,index)
                moveLeftAction = newMoveLeftAction
                composer.M(newMoveLeftAction)
            }
            h.e(composer)
            SmallTool("\u25c0",moveLeftLabel,canMoveLeft,moveLeftAction as kotlin.jvm.functions.Function0<kotlin.Unit>,composer,6,0)
            val moveRightLabel = androidx.compose.ui.res.b.d(
                R.string.pe_move_right,
                composer,
                0
            )
            // canMoveRight compares index with pages.size - 1. With four pages, index 3 gives
            // false; with one page, index 0 gives false for both directions; an empty list makes
            // the bound -1.
            val canMoveRight = index < (pages.size - 1)
            h.f(composer,1083876287,"CC(remember):PageEditor.kt#9igjgp")
            val moveRightChanged = composer.V(onMove)
            val moveRightIndexChanged = composer.h(index)
            var moveRightAction = composer.f()
            if(moveRightChanged or moveRightIndexChanged || moveRightAction == androidx.compose.runtime.g.a_4.a()) {
                val newMoveRightAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorMoveRightAction(onMove,index)
                moveRightAction = newMoveRightAction
                composer.M(newMoveRightAction)
            }
            h.e(composer)
            SmallTool("\u25b6",moveRightLabel,canMoveRight,moveRightAction as kotlin.jvm.functions.Function0<kotlin.Unit>,composer,6,0)
            // Deleted pages get a restore button, others a delete tool
            if (page.deleted) {
                composer.W(1083878322)
                h.d(composer,"239@13399L15,239@13378L131")
                h.f(composer,1083878878,"CC(remember):PageEditor.kt#9igjgp")
                val undeleteChanged = composer.V(onDelete)
                val undeleteIndexChanged = composer.h(index)
                var undeleteAction = composer.f()
                if(undeleteChanged or undeleteIndexChanged || undeleteAction == androidx.compose.runtime.g.a_4.a()) {
                    val newUndeleteAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorUndeleteAction(onDelete,index)
                    undeleteAction = newUndeleteAction
                    composer.M(newUndeleteAction)
                }
                h.e(composer)
                // The restore button's content is a fixed lambda from
                // ComposableSingletons$PageEditorKt rather than a looked-up label, and its padding
                // comes from 6f through e.c.
                androidx.compose.material3.h.d(
                    undeleteAction as kotlin.jvm.functions.Function0<kotlin.Unit>,null,false,null,null,null,null,n0.c(e.c(6f),0f,2,null),null,`ComposableSingletons$PageEditorKt`.INSTANCE.`getLambda$_952696137$fax`(),composer,817889280,382
                )
                composer.K()
            } else {
                composer.W(1083883538)
                h.d(composer,"240@13559L34,240@13595L15,240@13543L67")
                val deleteLabel = androidx.compose.ui.res.b.d(
                    R.string.pe_delete,
                    composer,
                    0
                )
                h.f(composer,1083885150,"CC(remember):PageEditor.kt#9igjgp")
                val deleteChanged = composer.V(onDelete)
                val deleteIndexChanged = composer.h(index)
                var deleteAction = composer.f()
                if(deleteChanged or deleteIndexChanged || deleteAction == androidx.compose.runtime.g.a_4.a()) {
                    val newDeleteAction: kotlin.jvm.functions.Function0<kotlin.Unit> = PageEditorDeleteAction(onDelete,index)
                    deleteAction = newDeleteAction
                    composer.M(newDeleteAction)
                }
                h.e(composer)
                SmallTool("\ud83d\uddd1",deleteLabel,false,deleteAction as kotlin.jvm.functions.Function0<kotlin.Unit>,composer,6,4)
                composer.K()
            }
            // These close the row the same way the box was closed: five h.e calls with composer.T
            // after the second, matching the five h.f calls made while setting up the row.
            h.e(composer)
            h.e(composer)
            composer.T()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            // Open button, disabled for deleted pages
            val openEnabled = page.deleted.not()
            val openModifier = w0.f(androidx.compose.ui.h.a_4,0f,1,null)
            h.f(composer,-1245162304,"CC(remember):PageEditor.kt#9igjgp")
            val openChanged = composer.V(onOpen)
            val openIndexChanged = composer.h(index)
            var openAction = composer.f()
            if(openChanged or openIndexChanged || openAction == androidx.compose.runtime.g.a_4.a()) {
                // The lambda captures onOpen and index when it is built. It is rebuilt under the
                // same rule as the tool actions, so a reused lambda still carries the index it was
                // built with.
                val newOpenAction: kotlin.jvm.functions.Function0<kotlin.Unit> = { onOpen.invoke(index) }
                openAction = newOpenAction
                composer.M(newOpenAction)
            }
            h.e(composer)
            // The button label is the fixed lambda from ComposableSingletons$PageEditorKt, and
            // openModifier comes from w0.f as the preview box's width does.
            androidx.compose.material3.h.b(
                openAction as kotlin.jvm.functions.Function0<kotlin.Unit>,openModifier,openEnabled,null,null,null,null,null,null,`ComposableSingletons$PageEditorKt`.INSTANCE.`getLambda$_451636511$fax`(),composer,805306416,504
            )
            // The last five h.e calls, with composer.T after the second, pair with the five h.f
            // calls made while setting up the column.
            h.e(composer)
            h.e(composer)
            composer.T()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            // h.c() is checked again here and, when true, h.g() is called, matching the h.c()
            // check that guarded h.h at the start of the body.
            if (h.c()) {
                h.g()
            }
        } else {
            // This is reached when composer.C returns false. Only composer.z() runs, so no layout
            // nodes, labels or actions are built on this pass.
            composer.z()
        }
    }
}
