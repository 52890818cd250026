package app.solmedor.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import app.solmedor.mobile.backend.BackendServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): the backend replacement on 127.0.0.1, ApiClient pointed at it,
 * and MainActivity created by Robolectric as Android would create it. It prints the texts of the
 * first screen and saves it as target/start-screen.png. A launcher, not a test: it asserts nothing,
 * and `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h840dp")
class StartApp {
    private lateinit var server: BackendServer

    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            server = BackendServer.start()
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
            println("Backend replacement on ${server.baseUrl}")
        }

        override fun after() = server.stop()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The first screen is ready once the feed has arrived, or failed.
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasText("Scanning", substring = true)).fetchSemanticsNodes().isEmpty()
        }
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "[$it]" }
            node.children.forEach(::collect)
        }
        collect(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("First screen:")
        texts.forEach { println("  $it") }

        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${png.absolutePath}")
    }
}
