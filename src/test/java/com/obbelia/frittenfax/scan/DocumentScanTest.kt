package com.obbelia.frittenfax.scan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

class DocumentScanTest {
    private val width = 400
    private val height = 500
    /** A sheet seen at an angle: its corners top left, top right, bottom right, bottom left. */
    private val corners = listOf(Pt(70.0, 60.0), Pt(330.0, 85.0), Pt(350.0, 440.0), Pt(50.0, 420.0))

    /** A photo: a grey table, the white sheet on it, and (with [block]) a black block in the sheet's top left quarter. */
    private fun photo(block: Boolean): IntArray {
        val sheet = Quad(corners)
        val dark = Quad(listOf(corners[0], mid(corners[0], corners[1]), centre(), mid(corners[0], corners[3])))
        return IntArray(width * height) { i ->
            val p = Pt(i % width + 0.5, i / width + 0.5)
            when {
                block && inside(dark, p) -> 0xff000000.toInt()
                inside(sheet, p) -> 0xfff4f4f0.toInt()
                else -> 0xff505860.toInt() + ((i * 7919) % 23) // a little texture
            }
        }
    }

    private fun mid(a: Pt, b: Pt) = Pt((a.x + b.x) / 2, (a.y + b.y) / 2)
    private fun centre() = mid(mid(corners[0], corners[2]), mid(corners[1], corners[3]))
    private fun inside(q: Quad, p: Pt) = q.points.indices.all { i ->
        val a = q.points[i]
        val b = q.points[(i + 1) % 4]
        (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x) >= 0
    }

    @Test
    fun findsTheCornersOfASheetOnTheTable() {
        val found = DocumentScan.detect(GrayImage.fromArgb(photo(block = false), width, height))
        assertNotNull(found)
        found!!.points.zip(corners).forEach { (got, want) ->
            assertTrue("$got near $want", abs(got.x - want.x) < 3 && abs(got.y - want.y) < 3)
        }
    }

    @Test
    fun findsNoSheetInAnEvenPhoto() {
        assertNull(DocumentScan.detect(GrayImage.fromArgb(IntArray(width * height) { 0xff808080.toInt() }, width, height)))
    }

    @Test
    fun straighteningPutsTheSheetUprightWithItsBlockTopLeft() {
        val quad = Quad(corners)
        val (w, h) = DocumentScan.outputSize(quad, width, height)
        assertTrue("portrait page $w x $h", h > w && w in 260..300)
        val page = DocumentScan.warp(photo(block = true), width, height, quad, w, h)
        fun at(fx: Double, fy: Double) = page[(fy * h).toInt() * w + (fx * w).toInt()] and 0xffffff
        assertEquals(0x000000, at(0.25, 0.25))
        assertEquals(0xf4f4f0, at(0.75, 0.25))
        assertEquals(0xf4f4f0, at(0.25, 0.75))
        assertEquals(0xf4f4f0, at(0.75, 0.75))
        // the block's edge runs straight down the page, near half its width, on every row of the top half
        for (fy in listOf(0.05, 0.2, 0.45)) {
            assertEquals(0x000000, at(0.42, fy))
            assertEquals(0xf4f4f0, at(0.58, fy))
        }
    }

    @Test
    fun enhancingTurnsTheGreyishPaperWhite() {
        val pixels = IntArray(100) { if (it < 10) 0xff202020.toInt() else 0xffc8c8c8.toInt() }
        val out = DocumentScan.enhance(pixels, 10, 10)
        assertEquals(0xffffffff.toInt(), out[50])
        assertEquals(0xff000000.toInt(), out[0])
    }
}
