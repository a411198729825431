/*
 * Supplies a content-type function that returns null for every contact-tab item.
 */
package com.obbelia.frittenfax.ui

private val ContactsTabDefaultContentType = { _: Any -> null }
