package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.fritzbox.FaxFile

/** Ein Eintrag der Gesendet-Liste: ein Auftrag der App oder eine Sendekopie der Box. */
sealed class SentEntry {
    /** Wann: beendete Aufträge zu ihrem Ende, sonst zum Anlegen; Box-Kopien zu ihrer Datei. */
    abstract val time: Long

    class App(val job: FaxJob) : SentEntry() {
        override val time: Long get() = job.finishedAt.takeIf { it > 0 && job.state.isFinished } ?: job.createdAt
    }

    class Box(val fax: FaxFile, val number: String?, val name: String) : SentEntry() {
        override val time: Long get() = fax.modified
    }
}

/** Die Reiter der Gesendet-Liste. */
enum class SentFilter { ALL, WEEK, FAILED, BOX }
