/*
 * Checks the home screen widget through Robolectric's AppWidgetManager shadow. A widget is created
 * from the fax layout, FaxWidget is fed a fax list and a set of seen names, and the test reads the
 * rendered TextViews back. Each call is followed by a check of the new-fax count, the latest
 * sender or the signed-out state.
 */
package com.obbelia.frittenfax.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fritzbox.FaxFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaxWidgetTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Three faxes whose names carry the times 09.30 to 09.32 and numbers ending in 0, 1 and 2.
     */
    private val faxes = (0..2).map { i -> FaxFile("17.12.26_09.3${i}_Telefax.03012345$i.pdf", 1, i + 1L) }

    /**
     * Reads the text currently shown in one view of the widget with the given id.
     */
    private fun text(id: Int, view: Int) = widgets.getViewFor(id).findViewById<TextView>(view)!!.text.toString()

    @Test
    fun theWidgetShowsHowManyFaxesAreUnseen() {
        val id = widgets.createWidget(FaxWidgetProvider::class.java, R.layout.widget_fax)
        // One of three is seen, so two count as new.
        FaxWidget.update(app, faxes, seen = setOf(faxes[0].name))
        assertEquals("2 neue Faxe", text(id, R.id.widget_new))
        // The latest line shows the number from the fax stamped 09.32, taken from its file name.
        assertEquals("Zuletzt: 030123452", text(id, R.id.widget_last))
        // markSeen adds one more seen name and redraws: one new fax remains, shown with the
        // singular wording.
        FaxWidget.markSeen(app, faxes[1].name)
        assertEquals("1 neues Fax", text(id, R.id.widget_new))
    }

    @Test
    fun withoutAListTheWidgetAsksToSignInAndHidesItsButtons() {
        val id = widgets.createWidget(FaxWidgetProvider::class.java, R.layout.widget_fax)
        FaxWidget.update(app, faxes, seen = faxes.map { it.name }.toSet())
        assertEquals("Keine neuen Faxe", text(id, R.id.widget_new))
        // clear switches the widget to the sign-in prompt and hides its button row.
        FaxWidget.clear(app)
        assertEquals("Zum Anmelden tippen", text(id, R.id.widget_new))
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.widget_buttons)!!.visibility)
    }
}
