package com.obbelia.softstringsphone_pro.assist

/** One guide of the offline help: its title, the words it is found by, and its steps. */
data class HelpText(val title: String, val keywords: String, val steps: List<String>)
