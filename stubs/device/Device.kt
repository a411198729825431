// Stands in for the phone: its screen and its touch input (touch screen and keys). It starts the app from
// the launcher intent as the phone's home screen does, keeps the app's main looper (and with it the clock)
// running in step with real time, shows the app's windows in a window on this computer (1:1 pixels; under
// Xvfb where there is no display), and passes mouse press/drag/release on as touches and typed keys as key
// events (Esc is the back key). Run by the README's start command (`mvn test -Pstart`); it ends when the
// window closes, after -Ddevice.seconds=N seconds or when the app finishes its activity, and
// -Ddevice.png=FILE then saves the last screen as a PNG. Before the app starts it starts the stand-ins of the
// FRITZ!Box (stubs/router/RouterStub), of the SIP account (stubs/sip/SipPeer) and of the mail server
// (stubs/smtp/SmtpServer) on loopback addresses of their own, prints their addresses and logins, and points the
// app's settings at them: the box host and user, the SIP server, user and password, the mail server, its user
// and sender (not its password), and the device's trust in the SIP and mail servers' certificates. Setup is not marked
// done: the legal notice and the setup come first, where the printed box password completes the login.
package device

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Looper
import android.os.SystemClock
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
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailStore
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowUiAutomation
import stubs.router.RouterStub
import stubs.router.Tr064Service
import stubs.smtp.SmtpServer
import stubs.sip.SipPeer
import java.awt.event.KeyEvent as AwtKey
import java.awt.event.MouseEvent as AwtMouse

/** The phone; surefire runs it only under the `start` profile. Same dp size as a 1080x2340 phone at 2.75. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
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

    private fun now() = Instant.now().toEpochMilli()

    private companion object {
        /** The SIP account the SIP stand-in serves. */
        const val SIP_USER = "620"
        const val SIP_PASSWORD = "sipgeheim"
    }

    @Test
    fun run() {
        // windows take the size they ask for, placed by their gravity, as on the phone
        System.setProperty("robolectric.windowManager.useRequestedSize", "true")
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
        SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user,
            sipServer = "${sip.host}:${sip.tlsPort}", sipUser = SIP_USER, sipPassword = SIP_PASSWORD, sipSecure = true))
        println("FRITZ!Box stand-in: ${box.host} (TR-064 port ${Tr064Service.PORT}, CAPI port ${box.capi.port}), " +
            "user ${box.state.user}, password ${box.state.password}")
        println("SIP stand-in: ${sip.host} (UDP ${sip.udpPort}, TLS ${sip.tlsPort}), user $SIP_USER, password $SIP_PASSWORD")
        println("SMTP stand-in: ${smtp.host} (STARTTLS ${smtp.port}, TLS ${smtp.tlsPort}), user ${smtp.user}, password ${smtp.password}, mails in ${smtp.dir}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val found = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        launch.setClassName(found.packageName, found.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = Robolectric.buildActivity(
            Class.forName(found.name, true, app.classLoader).asSubclass(Activity::class.java), launch).setup().get()

        val seconds = System.getProperty("device.seconds")?.toLongOrNull()
        val end = if (seconds == null) Long.MAX_VALUE else now() + seconds * 1000
        val looper = shadowOf(Looper.getMainLooper())
        val size = Point().also {
            app.getSystemService(DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(it)
        }
        val screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)
        val frame = open(size.x, size.y, app.applicationInfo.loadLabel(app.packageManager).toString())
        offset = now() - SystemClock.uptimeMillis()
        while (!closed && now() < end && !activity.isFinishing) {
            val started = now()
            while (true) {
                val next = input.poll() ?: break
                advanceTo(looper, next.at - offset)
                next.send()
            }
            advanceTo(looper, started - offset)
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
        sip.close()
        box.close()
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
        System.setProperty("java.awt.headless", "false") // Robolectric sets it; the window needs a display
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
            val time = SystemClock.uptimeMillis()
            ShadowUiAutomation.injectInputEvent(KeyEvent(time, time, action, code, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM, InputDevice.SOURCE_KEYBOARD))
        })
    }
}
