package app.solmedor.mobile

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

import com.solana.mobilewalletadapter.clientlib.ActivityResultSender

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContent so the first frame already draws behind the system bars.
        enableEdgeToEdge()
        // The wallet controller is bound to this Activity's result sender.
        val wallet = WalletController(ActivityResultSender(this), getSharedPreferences("wallet", MODE_PRIVATE))
        // The wallet is built first so SolmeDorApp has it from the first composition.
        setContent {
            SolmeDorTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = monkeBackground) {
                    SolmeDorApp(wallet)
                }
            }
        }
    }
}
