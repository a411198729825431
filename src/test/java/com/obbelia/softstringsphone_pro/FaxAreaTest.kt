package com.obbelia.softstringsphone_pro

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.router.RouterStub

/** What reaches the app's FAX area: the phone area's fax button, the fax module's launch intents, a shared file. */
@RunWith(RobolectricTestRunner::class)
class FaxAreaTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val box = RouterStub().start()
    private val app get() = rule.activity

    @After fun stop() = box.close()

    /** The app as installed, its setup done against the router stand-in, past the legal notice. */
    private fun started() {
        LegalNotice.accept(app)
        SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password, setupDone = true))
        rule.activityRule.scenario.recreate()
    }

    /** The FAX area shows (the phone area's lists are gone) with [request] for it. */
    private fun faxAreaGot(request: FaxRequest) {
        rule.onNodeWithText("Telefonbuch").assertDoesNotExist()
        assertEquals(request, app.faxRequest.value)
    }

    /** The app started by [first], then reached by [second] as a launch with SINGLE_TOP does: the requests it took. */
    private fun launched(first: Intent, second: Intent): List<FaxRequest?> {
        LegalNotice.accept(app)
        SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password, setupDone = true))
        val controller = Robolectric.buildActivity(MainActivity::class.java, first).setup()
        val taken = controller.get().faxRequest.value
        controller.newIntent(second)
        return listOf(taken, controller.get().faxRequest.value).also { controller.pause().stop().destroy() }
    }

    @Test
    fun faxNumberInThePhonebookGoesToTheFaxArea() {
        box.phonebook.addContact(box.phonebook.books[0], "Praxis", "030 777" to "fax_work")
        started()
        rule.onNodeWithText("Telefonbuch").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Praxis", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Praxis", substring = true).performClick()
        rule.waitForIdle()
        faxAreaGot(FaxRequest.SendTo("030 777", "Praxis", SendStart.NONE))
    }

    @Test
    fun launchIntentsAndASharedPdfBecomeFaxRequests() {
        val pdf = Uri.fromFile(File(app.cacheDir, "Rechnung.pdf"))
        assertEquals(
            listOf(FaxRequest.SendTo("030123456", "", SendStart.NONE), FaxRequest.Share(listOf(pdf))),
            launched(
                FaxLaunch.intent(app, FaxLaunch.ACTION_FAX_TO).setData(Uri.parse("tel:030123456")),
                Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdf),
            ),
        )
    }
}
