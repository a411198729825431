package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.r0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.u
import androidx.compose.foundation.layout.u0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.shape.c
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.h
import androidx.compose.runtime.l
import androidx.compose.runtime.m0
import androidx.compose.runtime.snapshots.a
import androidx.compose.runtime.y
import androidx.compose.ui.layout.f
import androidx.compose.ui.text.j
import androidx.compose.ui.unit.e
import com.obbelia.softstringsphone_pro.R

/** Row content of a merge entry (position, thumbnail, name, page count, order and remove controls). */
internal class MergeRowContent(
    private val index: Int,
    private val entry: MergeEntry,
    private val entries: a<MergeEntry>,
    private val busy: y<Boolean>,
) : (androidx.compose.runtime.g, Int) -> Unit {
    /**
     * Every row callback edits the shared entries list directly, and the enabled states read
     * busy.value and entries.lastIndex each time this runs.
     */
    override fun invoke(`$composer`: androidx.compose.runtime.g, `$changed`: Int) {
        h.d(`$composer`, "C364@19135L1808:PdfDialogs.kt#wqs91p")
        if (`$composer`.C((`$changed` and 3) != 2, `$changed` and 1)) {
            if (h.c()) {
                h.h(63953572, `$changed`, -1, "com.obbelia.softstringsphone_pro.ui.pdf.MergeDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdfDialogs.kt:364)")
            }
            val rowModifier = n0.i(w0.f(androidx.compose.ui.h.a_4, 0.0f, 1, null), e.c(8.0f))
            val verticalAlignment = androidx.compose.ui.b.a_4.i()

            // Row layout node
            h.f(`$composer`, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val rowPolicy: f = r0.a(androidx.compose.foundation.layout.g.a.e(), verticalAlignment, `$composer`, 48)
            h.f(`$composer`, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val rowHash = androidx.compose.runtime.e.b(`$composer`, 0).hashCode()
            val rowLocals: l = `$composer`.G()
            val rowMaterialized = androidx.compose.ui.g.c(`$composer`, rowModifier)
            val rowFactory = androidx.compose.ui.node.g.d_2.b()
            h.f(`$composer`, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            if (`$composer`.v() !is androidx.compose.runtime.a) {
                androidx.compose.runtime.e.c()
            }
            `$composer`.s()
            if (`$composer`.m()) {
                `$composer`.x(rowFactory)
            } else {
                `$composer`.J()
            }
            val rowUpdater = m0.a(`$composer`)
            m0.d(rowUpdater, rowPolicy, androidx.compose.ui.node.g.d_2.d())
            m0.d(rowUpdater, rowLocals, androidx.compose.ui.node.g.d_2.f())
            m0.b(rowUpdater, rowHash, androidx.compose.ui.node.g.d_2.c())
            m0.c(rowUpdater, androidx.compose.ui.node.g.d_2.a())
            m0.d(rowUpdater, rowMaterialized, androidx.compose.ui.node.g.d_2.e())
            h.f(`$composer`, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val rowScope: t0 = u0.a
            h.f(`$composer`, 1590099230, "C365@19315L10,365@19252L85,366@19362L96,367@19483L619,373@20148L43,373@20127L254,376@20427L43,376@20406L273,379@20725L61,379@20704L217:PdfDialogs.kt#wqs91p")
            // The label is one-based: index 0 shows "1." and index 4 shows "5.".
            n1.b(StringBuilder().append(index + 1).append('.').toString(), w0.s(androidx.compose.ui.h.a_4, e.c(28.0f)), 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, g0.a.d(`$composer`, g0.b).k(), `$composer`, 48, 0, 131068)
            PdfThumb(entry.file, 0, androidx.compose.ui.draw.b.a(w0.p(androidx.compose.ui.h.a_4, e.c(40.0f), e.c(56.0f)), c.b(e.c(4.0f))), 0, 0, `$composer`, 48, 24)
            val columnModifier = n0.k(t0.b(rowScope, androidx.compose.ui.h.a_4, 1.0f, false, 2, null), e.c(10.0f), 0.0f, 2, null)

            // Column layout node with name and page count
            h.f(`$composer`, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            val columnPolicy: f = u.a(androidx.compose.foundation.layout.g.a.f(), androidx.compose.ui.b.a_4.k(), `$composer`, 0)
            h.f(`$composer`, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            val columnHash = androidx.compose.runtime.e.b(`$composer`, 0).hashCode()
            val columnLocals: l = `$composer`.G()
            val columnMaterialized = androidx.compose.ui.g.c(`$composer`, columnModifier)
            val columnFactory = androidx.compose.ui.node.g.d_2.b()
            h.f(`$composer`, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
            if (`$composer`.v() !is androidx.compose.runtime.a) {
                androidx.compose.runtime.e.c()
            }
            `$composer`.s()
            if (`$composer`.m()) {
                `$composer`.x(columnFactory)
            } else {
                `$composer`.J()
            }
            val columnUpdater = m0.a(`$composer`)
            m0.d(columnUpdater, columnPolicy, androidx.compose.ui.node.g.d_2.d())
            m0.d(columnUpdater, columnLocals, androidx.compose.ui.node.g.d_2.f())
            m0.b(columnUpdater, columnHash, androidx.compose.ui.node.g.d_2.c())
            m0.c(columnUpdater, androidx.compose.ui.node.g.d_2.a())
            m0.d(columnUpdater, columnMaterialized, androidx.compose.ui.node.g.d_2.e())
            h.f(`$composer`, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
            h.f(`$composer`, 2078699358, "C368@19652L10,368@19569L105:PdfDialogs.kt#wqs91p")
            n1.b(entry.name, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, androidx.compose.ui.text.style.h.a.a(), false, 2, 0, null, g0.a.d(`$composer`, g0.b).b(), `$composer`, 0, 24960, 110590)
            // A page count of zero or less shows the protected label instead of a count. The
            // plural uses entries.pages as both quantity and argument, so 3 gives quantity 3 and
            // text for 3.
            if (entry.pages > 0) {
                `$composer`.W(2078839415)
                h.d(`$composer`, "369@19725L59,369@19808L10,370@19884L11,369@19720L193")
                val s = androidx.compose.ui.res.b.b(R.plurals.pdf_pages, entry.pages, arrayOf<Any?>(entry.pages), `$composer`, 0)
                val style: j = g0.a.d(`$composer`, g0.b).c()
                n1.b(s, null, g0.a.a(`$composer`, g0.b).j(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, `$composer`, 0, 0, 131066)
                `$composer`.K()
            } else {
                `$composer`.W(2079062615)
                h.d(`$composer`, "371@19952L38,371@20014L10,371@20058L11,371@19947L129")
                val s2 = androidx.compose.ui.res.b.d(R.string.pdf_protected, `$composer`, 0)
                val style: j = g0.a.d(`$composer`, g0.b).c()
                n1.b(s2, null, g0.a.a(`$composer`, g0.b).b(), null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, `$composer`, 0, 0, 131066)
                `$composer`.K()
            }
            h.e(`$composer`)
            h.e(`$composer`)
            `$composer`.T()
            h.e(`$composer`)
            h.e(`$composer`)
            h.e(`$composer`)

            // Move up
            h.f(`$composer`, 1713888555, "CC(remember):PdfDialogs.kt#wqs91p")
            // The lambda captures index, so a copy kept from an earlier index would move the row
            // that used to sit there.
            val moveUpChanged = `$composer`.h(index)
            var moveUp = `$composer`.f()
            if (moveUpChanged || moveUp == androidx.compose.runtime.g.a_4.a()) {
                // Removing and then inserting one slot earlier swaps with the previous entry:
                // [A,B,C] at index 1 becomes [B,A,C]. At index 0 the insert position is -1 and add
                // throws, which is why the button is disabled on the first row.
                moveUp = {
                    val moved = entries.removeAt(index)
                    entries.add(index - 1, moved)
                }
                `$composer`.M(moveUp)
            }
            @Suppress("UNCHECKED_CAST")
            val onMoveUp = moveUp as () -> Unit
            h.e(`$composer`)
            // Enabled only when this is not the first row and no work is running.
            androidx.compose.material3.a0.d(onMoveUp, null, index > 0 && !busy.value, null, null, null, `ComposableSingletons$PdfDialogsKt`.INSTANCE.`getLambda$1365557346$app`(), `$composer`, 1572864, 58)

            // Move down
            h.f(`$composer`, 1713897483, "CC(remember):PdfDialogs.kt#wqs91p")
            val moveDownChanged = `$composer`.h(index)
            var moveDown = `$composer`.f()
            if (moveDownChanged || moveDown == androidx.compose.runtime.g.a_4.a()) {
                // After removeAt the list is one shorter, so index + 1 is at most its size.
                // [A,B,C] at index 1 becomes [A,C,B]. On the last row this would throw, so the
                // button is disabled there.
                moveDown = {
                    val moved = entries.removeAt(index)
                    entries.add(index + 1, moved)
                }
                `$composer`.M(moveDown)
            }
            @Suppress("UNCHECKED_CAST")
            val onMoveDown = moveDown as () -> Unit
            h.e(`$composer`)
            // lastIndex is read from the live list, so a row that becomes last after a removal
            // disables this button when it runs again.
            androidx.compose.material3.a0.d(onMoveDown, null, index < entries.lastIndex && !busy.value, null, null, null, `ComposableSingletons$PdfDialogsKt`.INSTANCE.`getLambda$1973121931$app`(), `$composer`, 1572864, 58)

            // Remove
            h.f(`$composer`, 1713907037, "CC(remember):PdfDialogs.kt#wqs91p")
            // Removing shifts every later entry down by one, so their captured indexes are only
            // correct once their rows run again with new indexes.
            val removeChanged = `$composer`.h(index)
            var remove = `$composer`.f()
            if (removeChanged || remove == androidx.compose.runtime.g.a_4.a()) {
                remove = {
                    entries.removeAt(index)
                    Unit
                }
                `$composer`.M(remove)
            }
            @Suppress("UNCHECKED_CAST")
            val onRemove = remove as () -> Unit
            h.e(`$composer`)
            // Remove has no position limit and is blocked only while busy.
            androidx.compose.material3.a0.d(onRemove, null, !busy.value, null, null, null, `ComposableSingletons$PdfDialogsKt`.INSTANCE.`getLambda$230064490$app`(), `$composer`, 1572864, 58)
            h.e(`$composer`)
            h.e(`$composer`)
            `$composer`.T()
            h.e(`$composer`)
            h.e(`$composer`)
            h.e(`$composer`)
            if (h.c()) {
                h.g()
            }
        } else {
            `$composer`.z()
        }
    }
}
