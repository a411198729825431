/*
 * Writes a FaxSettingsData into mutable Preferences by assigning each listed field to its matching
 * FaxSettings key.
 */
package com.obbelia.frittenfax.data

import androidx.datastore.preferences.core.MutablePreferences

/** Schreibt alle Einstellungen unter den bestehenden DataStore-Keys. */
internal fun MutablePreferences.saveSettings(s: FaxSettingsData) {
    // Each assignment overwrites any earlier value under that key, while keys not set here keep
    // what they held.
    this[FaxSettings.IDENT] = s.ident
    this[FaxSettings.HEADER] = s.header
    this[FaxSettings.CALLING] = s.callingNumber
    this[FaxSettings.TEST_NUMBER] = s.testNumber
    this[FaxSettings.CONTROLLER] = s.controller
    this[FaxSettings.RETRIES] = s.retries
    // Stored as given, in minutes per the field name, with no conversion or range check.
    this[FaxSettings.RETRY_DELAY] = s.retryDelayMinutes
    this[FaxSettings.ECM] = s.ecm
    this[FaxSettings.MAX_SPEED] = s.maxSpeed
    this[FaxSettings.COUNTRY] = s.countryCode
    this[FaxSettings.DIAL_PREFIX] = s.dialPrefix
    this[FaxSettings.COVER_COMPANY] = s.coverCompany
    this[FaxSettings.COVER_FOOTER] = s.coverFooter
    this[FaxSettings.REPORT] = s.reportEnabled
    this[FaxSettings.REPORT_CONTENT] = s.reportContent
    this[FaxSettings.MONITOR] = s.monitorEnabled
    this[FaxSettings.RECEIVE] = s.receiveEnabled
}
