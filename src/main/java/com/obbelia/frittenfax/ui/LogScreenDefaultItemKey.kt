package com.obbelia.frittenfax.ui

// Default content type for the log list: items carry none.
private val LogScreenDefaultItemKey: (Any?) -> Any? = { null }
