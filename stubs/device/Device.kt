// Stands in for the phone: its screen and its touch input (touch screen and keys). It starts the app from
// the launcher intent as the phone's home screen does, keeps the app's main looper (and with it the clock)
// running in step with real time, shows the app's windows in a window on this computer (1:1 pixels; under
// Xvfb where there is no display), and passes mouse press/drag/release on as touches and typed keys as key
// events (Esc is the back key). Run by the README's start command (`mvn test -Pstart`); it ends when the
// window closes, after -Ddevice.seconds=N seconds or when the app finishes its activity, and
// -Ddevice.png=FILE then saves the last screen as a PNG. Before the app starts it starts the stand-ins of the
// FRITZ!Box (stubs/router/RouterStub), of the SIP account (stubs/sip/SipPeer) and of the mail server
// (stubs/smtp/SmtpServer) and the PC companion program (stubs/pc/CompanionStub) on loopback addresses of their own (with the box's NAS share
// through samba, where it is installed), prints their addresses and logins, and points the
// app's settings at them: the box host and user, the SIP server, user and password, the mail server, its user
// and sender (not its password), and the device's trust in the SIP and mail servers' certificates. Setup is not marked
// done: the legal notice and the setup come first, where the printed box password completes the login.
// Like a phone it runs the services the app starts, re-creates the activity when the app asks (language, theme),
// has a system dialler (it prints the number it is handed) and a screen lock with a PIN (printed at start; its
// prompt shows in the window). Its file picker (ACTION_OPEN_DOCUMENT, ACTION_GET_CONTENT) answers with the files
// -Ddevice.files=PATH[,PATH] names (as its documents provider's, stubs/device/Documents), or is left without a choice. Its microphone and speech recogniser
// (stubs/microphone) hear what is typed into its speech prompt (key F9, Enter says it, Esc cancels); the download
// server of the model and the speech packs (stubs/downloads) runs, and the app's settings point at it.
// Function keys in the window stand for the far end of calls and the phone's power button (printed at start).
// The app's toasts show at the foot of the screen as long as a phone shows them, and are printed.
package device

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.app.Service
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Looper
import android.os.SystemClock
import android.telecom.TelecomManager
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Display
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewRootImpl
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inspector.WindowInspector
import android.widget.Toast
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import java.awt.Dimension
import java.awt.Graphics
import java.awt.event.KeyAdapter
import java.awt.event.MouseAdapter
import java.awt.event.WindowAdapter
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentLinkedQueue
import javax.net.ssl.SSLContext
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.SwingUtilities
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUiAutomation
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import stubs.downloads.DownloadServer
import stubs.microphone.Microphone
import stubs.router.RouterStub
import stubs.router.Tr064Service
import stubs.samba.FaxboxShare
import stubs.pc.CompanionStub
import stubs.smtp.SmtpServer
import stubs.sip.SipPeer
import java.awt.event.KeyEvent as AwtKey
import java.awt.event.MouseEvent as AwtMouse

/** The phone, set to German (Germany); surefire runs it only under the `start` profile. Same dp size as a 1080x2340 phone at 2.75. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "de-rDE-w393dp-h851dp-port-mdpi", shadows = [DeviceActivity::class])
class Device {
    /** Input from the window's thread, handed to the main thread with the real time it happened. */
    private class Pending(val at: Long, val send: () -> Unit)

    private val input = ConcurrentLinkedQueue<Pending>()
    private var offset = 0L // real time minus the main looper's clock
    @Volatile private var closed = false
    @Volatile private var image: BufferedImage? = null
    @Volatile private var frameView: JComponent? = null
    private var downTime = 0L
    private var focused: View? = null
    private lateinit var controller: ActivityController<out Activity>
    /** Keys of the window that are no phone keys: key code to what it does (printed at start). */
    private val deviceKeys = LinkedHashMap<Int, Pair<String, () -> Unit>>()
    /** The screen lock's prompt while it shows (the intent it answers), and the digits typed into it. */
    private var prompt: Intent? = null
    private val pin = StringBuilder()
    /** The speech prompt while it shows: the line the user is going to say. */
    private var speech: StringBuilder? = null
    /** The toasts the app has shown so far, and the last one while the phone shows it (until the time given). */
    private var toasts = 0
    private var toast: Pair<CharSequence, Long>? = null
    private var screenOn = true
    /** The app's running services. */
    private val services = HashMap<ComponentName, ServiceController<out Service>>()
    private var startId = 0

    private fun now() = Instant.now().toEpochMilli()

    private companion object {
        /** The SIP account the SIP stand-in serves. */
        const val SIP_USER = "620"
        const val SIP_PASSWORD = "sipgeheim"
        /** The app's own SIP fax line at the same server. */
        const val FAX_USER = "622"
        const val FAX_PASSWORD = "faxgeheim"
        /** The screen lock's PIN. */
        const val PIN = "1234"
        /** The system dialler's package. */
        const val DIALER = "com.android.dialer"
        /** The far end's numbers when it calls the app. */
        const val BOX_CALLER = "0302345678"
        const val SIP_CALLER = "0409876543"
        const val SIP_FAX = "0409876500"
        /** KeyguardManager's confirm-credential intent (its action and extras are hidden from apps). */
        const val CONFIRM_CREDENTIAL = "android.app.action.CONFIRM_DEVICE_CREDENTIAL"
        const val EXTRA_TITLE = "android.app.extra.TITLE"
        const val EXTRA_DESCRIPTION = "android.app.extra.DESCRIPTION"
    }

    @Test
    fun run() {
        // before anything asks AWT whether there is a display (Robolectric sets headless; the window needs one)
        System.setProperty("java.awt.headless", "false")
        // windows take the size they ask for, placed by their gravity, as on the phone
        System.setProperty("robolectric.windowManager.useRequestedSize", "true")
        System.setProperty("java.awt.headless", "false") // Robolectric sets it; the window needs a display, and AWT
        // keeps the first answer it gives any stand-in that draws an image before the window opens
        // the display's vsync: a frame each 16 ms of the clock (Robolectric's default runs a requested frame at
        // once, so an endless animation would never let the main looper fall idle)
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        val app = RuntimeEnvironment.getApplication()
        // the device's user allows each permission the app asks for (there is no system dialog)
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val box = RouterStub().start()
        PhoneNetwork.gateway(app, box.host) // the phone's Wi-Fi names the box as its gateway
        // the SIP account's server, at the box's address as the box's registrar too
        val sip = SipPeer(SIP_USER, SIP_PASSWORD, box.host).also { box.voip.registrar = it }
        val smtp = SmtpServer(dir = File("target/mails").absoluteFile.apply { mkdirs() }).start()
        // the device trusts the SIP and mail servers' certificates (their CAs installed)
        SSLContext.setDefault(smtp.clientContext(sip.keyStore))
        runBlocking { MailStore(app).save(MailConfig(host = smtp.host, user = smtp.user, from = smtp.user, to = smtp.user)) }
        // the account's second login, the app's own SIP fax line (its switches for receiving stay off)
        sip.addAccount(FAX_USER, FAX_PASSWORD)
        runBlocking { SipFaxSettings(app).save(SipFaxConfig(server = "${sip.host}:${sip.tlsPort}", user = FAX_USER, secure = true), FAX_PASSWORD) }
        SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user,
            sipServer = "${sip.host}:${sip.tlsPort}", sipUser = SIP_USER, sipPassword = SIP_PASSWORD, sipSecure = true))
        println("FRITZ!Box stand-in: ${box.host} (TR-064 port ${Tr064Service.PORT}, CAPI port ${box.capi.port}), " +
            "user ${box.state.user}, password ${box.state.password}")
        // the box's NAS share with the fax archive, where samba is installed (README)
        if (FaxboxShare.available) println("FRITZ.NAS (samba) on ${box.host}: fax PDFs go into " +
            box.startFaxbox(File("target/faxbox-share")).faxbox.absolutePath)
        println("SIP stand-in: ${sip.host} (UDP ${sip.udpPort}, TLS ${sip.tlsPort}), user $SIP_USER, password $SIP_PASSWORD; " +
            "fax line user $FAX_USER, password $FAX_PASSWORD")
        // a fax machine at the SIP account's far end, over T.38 with -Dsip.t38=true
        sip.faxNumbers += SIP_FAX
        sip.t38 = System.getProperty("sip.t38") == "true"
        println("SIP stand-in: a fax machine answers $SIP_FAX (over ${if (sip.t38) "T.38" else "G.711"})")
        println("SMTP stand-in: ${smtp.host} (STARTTLS ${smtp.port}, TLS ${smtp.tlsPort}), user ${smtp.user}, password ${smtp.password}, mails in ${smtp.dir}")
        // the PC companion program on the user's PC, holding the box's login (its setup hands it to the app)
        val pc = CompanionStub(File("target/pc").absoluteFile.apply { mkdirs() },
            box = Triple(box.host, box.state.user, box.state.password)).start()
        println("PC companion stand-in: ${pc.host}:${pc.port}, pairing code ${pc.code}, QR code ${pc.qrPng}, " +
            "what it receives in ${pc.dir}")
        phone(app)
        Microphone.install(app)
        val downloads = DownloadServer().start()
        app.getSharedPreferences(LocalAi.PREFS, 0).edit().putString(LocalAi.KEY_URL, downloads.modelUrl)
            .putString(LocalAi.KEY_SHA256, downloads.modelSha256).putLong(LocalAi.KEY_SIZE, downloads.model.length()).apply()
        VoiceSettings.of(app).packsUrl = downloads.packsUrl
        println("Download server stand-in: ${downloads.base} (model ${downloads.modelUrl}, speech packs ${downloads.packsUrl})")
        deviceKeys[AwtKey.VK_F9] = "the user speaks: type what is said, Enter says it (Esc: nothing)" to {
            speech = StringBuilder()
        }
        deviceKeys[AwtKey.VK_F1] = "the far end calls the app through the box, from $BOX_CALLER" to {
            if (runCatching { box.capi.ring(BOX_CALLER) }.isFailure) println("Box: the app takes no calls (settings: accept calls)")
        }
        deviceKeys[AwtKey.VK_F2] = "the far end calls the app through SIP, from $SIP_CALLER, and speaks" to {
            runCatching { sip.callApp(SIP_CALLER).voice = SipPeer.voice("Guten Tag, ich rufe wegen der Rechnung an.") }
                .onFailure { println("SIP: the app is not registered (settings: accept calls)") }
        }
        deviceKeys[AwtKey.VK_F4] = "the far end presses 1 (consent)" to { sip.calls.lastOrNull { it.state == "active" }?.press('1') }
        deviceKeys[AwtKey.VK_F5] = "the far end presses 9 (stops the transcript)" to { sip.calls.lastOrNull { it.state == "active" }?.press('9') }
        deviceKeys[AwtKey.VK_F3] = "the far end hangs up" to {
            box.capi.calls.lastOrNull { it.state != "ended" }?.let(box.capi::hangUp)
            sip.calls.lastOrNull { it.state != "ended" }?.bye()
        }
        deviceKeys[AwtKey.VK_F6] = "the far end sends a fax to the app's SIP fax line $FAX_USER, from $SIP_CALLER" to {
            if (runCatching { sip.sendFax(FAX_USER, SIP_CALLER, "Fax an die SIP-Faxleitung") }.isFailure)
                println("SIP: the fax line is not registered (settings: receive faxes on the SIP line)")
        }
        deviceKeys[AwtKey.VK_F12] = "the power button: the screen goes off, or on again" to ::power
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val found = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        launch.setClassName(found.packageName, found.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        controller = Robolectric.buildActivity(
            Class.forName(found.name, true, app.classLoader).asSubclass(Activity::class.java), launch).setup()

        val seconds = System.getProperty("device.seconds")?.toLongOrNull()
        val end = if (seconds == null) Long.MAX_VALUE else now() + seconds * 1000
        val looper = shadowOf(Looper.getMainLooper())
        val size = Point().also {
            app.getSystemService(DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(it)
        }
        val screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)
        val frame = open(size.x, size.y, app.applicationInfo.loadLabel(app.packageManager).toString())
        deviceKeys.forEach { (code, key) -> println("${AwtKey.getKeyText(code)}: ${key.first}") } // AWT once the window is open
        offset = now() - SystemClock.uptimeMillis()
        while (!closed && now() < end && !controller.get().isFinishing) {
            val started = now()
            while (true) {
                val next = input.poll() ?: break
                advanceTo(looper, next.at - offset)
                next.send()
            }
            advanceTo(looper, started - offset)
            CameraApp.answer(controller.get()) // the camera app, when the app has asked for a photo
            while (true) answer(shadowOf(app).nextStartedActivity?.also { Handoffs.print(app, it) } ?: break)
            while (true) startService(shadowOf(app).nextStartedService ?: break)
            while (true) stopService(shadowOf(app).nextStoppedService?.component ?: break)
            services.filterValues { shadowOf(it.get()).isStoppedBySelf }.keys.forEach(::stopService)
            val windows = windows()
            focus(windows.lastOrNull { it.params().flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 })
            show(draw(screen, windows))
            Thread.sleep((16 - (now() - started)).coerceAtLeast(1))
        }
        System.getProperty("device.png")?.takeIf { it.isNotEmpty() }?.let { path ->
            File(path).absoluteFile.parentFile.mkdirs()
            File(path).outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        SwingUtilities.invokeLater { frame.dispose() }
        downloads.close()
        pc.close()
        sip.close()
        box.close()
    }

    /** The phone's own parts: a system dialler that takes ACTION_DIAL, a screen lock with [PIN], its documents provider. */
    private fun phone(app: Application) {
        val dialer = ComponentName(DIALER, "$DIALER.DialActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(app.packageManager).addIntentFilterForActivity(dialer,
            IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        shadowOf(app.getSystemService(TelecomManager::class.java)).setSystemDialerPackage(DIALER)
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(DIALER)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        println("Screen lock PIN: $PIN; system dialler: $DIALER")
        Robolectric.setupContentProvider(Documents::class.java, Documents.AUTHORITY)
    }

    /** What the phone does with an activity that the app starts outside itself. */
    private fun answer(intent: Intent) {
        when {
            intent.action == Intent.ACTION_DIAL && intent.`package` == DIALER ->
                println("Dialler ($DIALER): ${intent.data?.schemeSpecificPart}")
            intent.action == Intent.ACTION_OPEN_DOCUMENT || intent.action == Intent.ACTION_GET_CONTENT -> pick(intent)
            intent.action == CONFIRM_CREDENTIAL -> {
                prompt = intent
                pin.setLength(0)
                controller.pause().stop() // the prompt covers the app
            }
        }
    }

    /** The phone's file picker: the files -Ddevice.files names are chosen (all of them where several may be). */
    private fun pick(asked: Intent) {
        val files = System.getProperty("device.files").orEmpty().split(',').filter { it.isNotBlank() }
            .map { Documents.uri(File(it).absoluteFile) }
        val chosen = files.firstOrNull()?.let { first ->
            Intent().setData(first).apply {
                if (asked.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                    clipData = ClipData.newRawUri(null, first).also { clip -> files.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
                }
            }
        }
        println("File picker: " + files.joinToString().ifEmpty { "nothing to choose (-Ddevice.files)" })
        shadowOf(controller.get()).receiveResult(asked, if (chosen != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, chosen)
    }

    /** A service the app starts runs as on the phone: created at its first start, each start handed on. */
    private fun startService(intent: Intent) {
        val component = intent.component ?: return
        services.getOrPut(component) {
            Robolectric.buildService(Class.forName(component.className).asSubclass(Service::class.java), intent).create()
        }.withIntent(intent).startCommand(0, ++startId)
    }

    private fun stopService(component: ComponentName) {
        services.remove(component)?.destroy()
    }

    /** The screen lock's prompt closes: the right PIN answers OK, else it is cancelled. */
    private fun closePrompt(ok: Boolean) {
        val asked = prompt ?: return
        prompt = null
        controller.restart()
        shadowOf(controller.get()).receiveResult(asked, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
        controller.resume()
    }

    /** The power button: the screen goes off (the app stops) or on again. */
    private fun power() {
        screenOn = !screenOn
        if (screenOn) controller.restart().resume() else controller.pause().stop()
    }

    /** Runs the main looper, its clock moved on to [uptime] (never back). */
    private fun advanceTo(looper: ShadowLooper, uptime: Long) {
        val ahead = uptime - SystemClock.uptimeMillis()
        if (ahead > 0) looper.idleFor(Duration.ofMillis(ahead)) else looper.idle()
    }

    /** The app's shown windows (their root views), bottom to top. */
    private fun windows(): List<View> = WindowInspector.getGlobalWindowViews().withIndex()
        .filter { it.value.isAttachedToWindow && it.value.width > 0 && it.value.visibility == View.VISIBLE }
        .sortedWith(compareBy({ it.value.params().type }, { it.index }))
        .map { it.value }

    private fun View.params() = layoutParams as WindowManager.LayoutParams

    /** The top window that takes keys has the window focus, as the phone's window manager gives it. */
    private fun focus(window: View?) {
        if (window === focused) return
        (focused?.parent as? ViewRootImpl)?.windowFocusChanged(false)
        (window?.parent as? ViewRootImpl)?.windowFocusChanged(true)
        focused = window
    }

    /** The screen: the windows bottom to top, each at its place, dimming what lies below where it asks to. */
    private fun draw(screen: Bitmap, windows: List<View>): Bitmap {
        val canvas = Canvas(screen)
        canvas.drawColor(Color.BLACK)
        if (!screenOn) return screen
        for (window in windows) {
            if (window.params().flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((window.params().dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            val long = ShadowToast.getLatestToast().duration == Toast.LENGTH_LONG
            toast = ShadowToast.getTextOfLatestToast().orEmpty().also { println("Toast: $it") } to now() + if (long) 3500 else 2000
        }
        toast?.takeIf { now() < it.second }?.let { (text, _) ->
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 14f }
            val lines = StaticLayout.Builder.obtain(text, 0, text.length, paint, screen.width - 96)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
            val top = screen.height - 120f - lines.height
            canvas.drawRoundRect(36f, top - 12f, screen.width - 36f, top + lines.height + 12f, 24f, 24f,
                Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(60, 60, 64) })
            canvas.save()
            canvas.translate(48f, top)
            lines.draw(canvas)
            canvas.restore()
        }
        speech?.let { said ->
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 16f }
            val text = "Sprechen (Enter: sagen, Esc: nichts): $said|"
            val lines = StaticLayout.Builder.obtain(text, 0, text.length, paint, screen.width - 24).build()
            canvas.drawRect(0f, screen.height - lines.height - 24f, screen.width.toFloat(), screen.height.toFloat(),
                Paint().apply { color = Color.rgb(32, 33, 36) })
            canvas.translate(12f, screen.height - lines.height - 12f)
            lines.draw(canvas)
            canvas.translate(-12f, -(screen.height - lines.height - 12f))
        }
        prompt?.let { asked ->
            canvas.drawColor(Color.rgb(32, 33, 36))
            canvas.translate(24f, 280f)
            for ((text, size) in listOf(asked.getCharSequenceExtra(EXTRA_TITLE) to 22f,
                asked.getCharSequenceExtra(EXTRA_DESCRIPTION) to 15f, "PIN eingeben (Enter: OK, Esc: Abbrechen)" to 15f,
                "\u2022".repeat(pin.length) to 28f)) {
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = size }
                val lines = StaticLayout.Builder.obtain(text ?: "", 0, text?.length ?: 0, paint, screen.width - 48)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
                lines.draw(canvas)
                canvas.translate(0f, lines.height + 24f)
            }
        }
        return screen
    }

    /** Hands the screen to the window. */
    private fun show(screen: Bitmap) {
        val pixels = IntArray(screen.width * screen.height)
        screen.getPixels(pixels, 0, screen.width, 0, 0, screen.width, screen.height)
        image = BufferedImage(screen.width, screen.height, BufferedImage.TYPE_INT_RGB).apply {
            setRGB(0, 0, screen.width, screen.height, pixels, 0, screen.width)
        }
        frameView?.repaint()
    }

    /** The window: the screen 1:1; the left mouse button is the finger, the keyboard the phone's keys. */
    private fun open(width: Int, height: Int, title: String): JFrame {
        val view = object : JComponent() {
            override fun paintComponent(g: Graphics) {
                image?.let { g.drawImage(it, 0, 0, null) }
            }
        }
        view.preferredSize = Dimension(width, height)
        view.isFocusable = true
        val mouse = object : MouseAdapter() {
            override fun mousePressed(e: AwtMouse) = touch(e, MotionEvent.ACTION_DOWN)
            override fun mouseDragged(e: AwtMouse) = touch(e, MotionEvent.ACTION_MOVE)
            override fun mouseReleased(e: AwtMouse) = touch(e, MotionEvent.ACTION_UP)
        }
        view.addMouseListener(mouse)
        view.addMouseMotionListener(mouse)
        view.focusTraversalKeysEnabled = false // Tab goes to the app
        view.addKeyListener(object : KeyAdapter() {
            override fun keyTyped(e: AwtKey) = type(e.keyChar)
            override fun keyPressed(e: AwtKey) = key(e, KeyEvent.ACTION_DOWN)
            override fun keyReleased(e: AwtKey) = key(e, KeyEvent.ACTION_UP)
        })
        val frame = JFrame(title)
        SwingUtilities.invokeAndWait {
            frame.defaultCloseOperation = JFrame.DO_NOTHING_ON_CLOSE
            frame.addWindowListener(object : WindowAdapter() {
                override fun windowClosing(e: java.awt.event.WindowEvent) { closed = true }
            })
            frame.contentPane.add(view)
            frame.isResizable = false
            frame.pack()
            frame.isVisible = true
            view.requestFocusInWindow()
        }
        frameView = view
        return frame
    }

    /** A finger on the touch screen: the left mouse button. */
    private fun touch(e: AwtMouse, action: Int) {
        if (action != MotionEvent.ACTION_MOVE && e.button != AwtMouse.BUTTON1) return
        if (action == MotionEvent.ACTION_MOVE && e.modifiersEx and AwtMouse.BUTTON1_DOWN_MASK == 0) return
        val x = e.x.toFloat()
        val y = e.y.toFloat()
        input.add(Pending(now()) {
            if (!screenOn) return@Pending // a dark screen takes no touches
            val time = SystemClock.uptimeMillis()
            if (action == MotionEvent.ACTION_DOWN) downTime = time
            val pointer = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_FINGER }
            val coords = MotionEvent.PointerCoords().apply { this.x = x; this.y = y; pressure = 1f; size = 1f }
            val event = MotionEvent.obtain(downTime, time, action, 1, arrayOf(pointer), arrayOf(coords),
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            ShadowUiAutomation.injectInputEvent(event)
            event.recycle()
        })
    }

    /** A typed character: as keys where the keyboard has them, else committed as the on-screen keyboard does. */
    private fun type(c: Char) {
        if (c == AwtKey.CHAR_UNDEFINED || c.isISOControl()) return
        input.add(Pending(now()) {
            if (prompt != null) {
                if (c.isDigit()) pin.append(c)
                return@Pending
            }
            speech?.let { it.append(c); return@Pending }
            val keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(charArrayOf(c))
            if (keys != null && keys.none { it.keyCode == KeyEvent.KEYCODE_UNKNOWN }) {
                keys.forEach { ShadowUiAutomation.injectInputEvent(KeyEvent.changeTimeRepeat(it, SystemClock.uptimeMillis(), 0)) }
            } else {
                focused?.findFocus()?.onCreateInputConnection(EditorInfo())?.commitText(c.toString(), 1)
            }
        })
    }

    /** The keys that type no character. */
    private fun key(e: AwtKey, action: Int) {
        deviceKeys[e.keyCode]?.let { (_, act) ->
            if (action == KeyEvent.ACTION_DOWN) input.add(Pending(now(), act))
            return
        }
        val code = when (e.keyCode) {
            AwtKey.VK_ENTER -> KeyEvent.KEYCODE_ENTER
            AwtKey.VK_BACK_SPACE -> KeyEvent.KEYCODE_DEL
            AwtKey.VK_DELETE -> KeyEvent.KEYCODE_FORWARD_DEL
            AwtKey.VK_TAB -> KeyEvent.KEYCODE_TAB
            AwtKey.VK_ESCAPE -> KeyEvent.KEYCODE_BACK
            AwtKey.VK_LEFT -> KeyEvent.KEYCODE_DPAD_LEFT
            AwtKey.VK_RIGHT -> KeyEvent.KEYCODE_DPAD_RIGHT
            AwtKey.VK_UP -> KeyEvent.KEYCODE_DPAD_UP
            AwtKey.VK_DOWN -> KeyEvent.KEYCODE_DPAD_DOWN
            AwtKey.VK_HOME -> KeyEvent.KEYCODE_MOVE_HOME
            AwtKey.VK_END -> KeyEvent.KEYCODE_MOVE_END
            else -> return
        }
        input.add(Pending(now()) {
            if (prompt != null) {
                if (action != KeyEvent.ACTION_DOWN) return@Pending
                when (code) {
                    KeyEvent.KEYCODE_ENTER -> closePrompt(pin.toString() == PIN)
                    KeyEvent.KEYCODE_BACK -> closePrompt(false)
                    KeyEvent.KEYCODE_DEL -> if (pin.isNotEmpty()) pin.setLength(pin.length - 1)
                }
                return@Pending
            }
            speech?.let { said ->
                if (action != KeyEvent.ACTION_DOWN) return@Pending
                when (code) {
                    KeyEvent.KEYCODE_ENTER -> { speech = null; println("Microphone: \"$said\""); Microphone.say(said.toString()) }
                    KeyEvent.KEYCODE_BACK -> speech = null
                    KeyEvent.KEYCODE_DEL -> if (said.isNotEmpty()) said.setLength(said.length - 1)
                }
                return@Pending
            }
            val time = SystemClock.uptimeMillis()
            ShadowUiAutomation.injectInputEvent(KeyEvent(time, time, action, code, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD))
        })
    }
}

/**
 * The phone's activities: a window the app makes visible gets its first frame at once (the display's vsync
 * comes a frame later on the device's clock), so that the window is laid out and can take the focus when the
 * activity is re-created (the app asks for that on a change of language or theme).
 */
@Implements(Activity::class)
class DeviceActivity : ShadowActivity() {
    @Implementation
    protected fun makeVisible() {
        reflector(Shown::class.java, realActivity).makeVisible()
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
    }

    @ForType(Activity::class)
    interface Shown {
        @Direct
        fun makeVisible()
    }
}
