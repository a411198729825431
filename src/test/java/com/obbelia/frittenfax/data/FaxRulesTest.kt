/*
 * Checks three rules of the fax side: how FaxSettingsData.sanitized trims and bounds each setting,
 * how FaxNumbers.normalize turns typed numbers into dialled ones, and which hosts DemoMode treats
 * as the demo.
 */
package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FaxRulesTest {
    @Test
    fun sanitizedKeepsIdentAndHeaderWithinTheT30AndHeaderLimits() {
        val s = FaxSettingsData(
            ident = " +49 30 1234567\nPraxis am Markt ", header = "Praxis am Markt\r\nDr. Erika Musterfrau, Fachärztin für Allgemeinmedizin",
            countryCode = " +49 ", dialPrefix = "0 ", maxSpeed = 12000, controller = 0, retries = -1,
            coverFooter = "Tel. 030 1234\r\n\r\nFax 030 5678  ", reportContent = "unknown",
        ).sanitized()
        // The ident is trimmed, its line break turned into a space, then cut to 20 characters: +49
        // 30 1234567 is 14, the space makes 15, and Praxi brings it to 20.
        assertEquals("+49 30 1234567 Praxi", s.ident)
        assertEquals(50, s.header.length)
        assertFalse('\n' in s.header)
        assertEquals("49", s.countryCode)
        assertEquals("0", s.dialPrefix)
        assertEquals(9600, s.maxSpeed)
        assertEquals(1, s.controller)
        assertEquals(0, s.retries)
        assertEquals("Tel. 030 1234\n\nFax 030 5678", s.coverFooter)
        assertEquals(FaxSettingsData.REPORT_FIRST_PAGE, s.reportContent)
        assertEquals("49", FaxSettingsData(countryCode = "").sanitized().countryCode)
    }

    @Test
    fun faxNumbersAreNormalisedToWhatTheBoxDials() {
        // The +49 and the (0) give way to a national 030, and a foreign +33 becomes 0033. A dial
        // prefix goes in front, and two digits are too short to give a number.
        assertEquals("0301234", FaxNumbers.normalize("+49 (0)30 1234"))
        assertEquals("00331234", FaxNumbers.normalize("+33 1 234"))
        assertEquals("00301234", FaxNumbers.normalize("030 1234", dialPrefix = "0"))
        assertNull(FaxNumbers.normalize("12"))
    }

    @Test
    fun onlyTheDemoHostIsTheDemo() {
        assertTrue(DemoMode.isDemo(FritzCredentials(" Demo ", "", "")))
        assertFalse(DemoMode.isDemo(FritzCredentials("demo.fritz.box", "", "")))
        assertFalse(DemoMode.isDemo(null))
    }
}
