/*
 * Supplies a content-type function that returns null for every recipient-list item.
 */
package com.obbelia.frittenfax.ui

private val RecipientListDefaultContentType = { _: Any -> null }
