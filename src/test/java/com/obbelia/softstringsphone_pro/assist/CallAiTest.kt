/*
 * Runs CallAi.notes on a three-line transcript, with the local model file and its recorded size
 * set up by hand. It then checks the single task's owner, text, due date and due time, and the
 * list of appointments.
 */
package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.ai.LocalAiModel
import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallAiTest {
    @Test
    fun theNotesTakeEachTasksOwnerAndDueDateAndTheAppointmentsFromTheAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // Writes the model file and records its length under LocalAi.KEY_SIZE, so the stored size
        // matches the file.
        val model = File(app.filesDir, "ai/${LocalAiModel.FILE}").apply { parentFile!!.mkdirs(); writeText("model") }
        app.getSharedPreferences(LocalAi.PREFS, Context.MODE_PRIVATE).edit().putLong(LocalAi.KEY_SIZE, model.length()).commit()
        val said = listOf("Es geht um die Rechnung.", "Ich schicke das Angebot.", "Bis 2026-12-22 um 10:00, dann Termin 2027-01-05 09:30.")
        // Each line gets its index as its time and Speaker.OTHER; !! fails the test if notes
        // returns null.
        val notes = runBlocking { CallAi.notes(app, said.mapIndexed { i, text -> TranscriptLine(i.toLong(), Speaker.OTHER, text) }, "de") }!!
        val task = notes.actions.single()
        // The task text carries the "OTHER:" prefix of its line, the owner is ME, and the due date
        // and time come from the first date and time in the third line.
        assertEquals(listOf(Owner.ME, "OTHER: Ich schicke das Angebot.", LocalDate.of(2026, 12, 22), LocalTime.of(10, 0)),
            listOf(task.owner, task.text, task.dueDate, task.dueTime))
        // The second date and time in the third line become the only appointment.
        assertEquals(listOf(LocalDate.of(2027, 1, 5) to LocalTime.of(9, 30)), notes.appointments)
    }
}
