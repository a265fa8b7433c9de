/*
 * Shows the launch screen: it sets the layout, stores the current network type, forces day mode,
 * then starts the geo check and a feature-flag refresh while a Lottie logo animation plays. The
 * geo check result goes to GeoCheckHandler together with the SplashViewModel, whose addDisposable
 * takes the subscription. SplashAnimationListener gets this activity. The lifecycle callbacks
 * pause, resume and cancel that same animation view.
 */
package dorvivio.phim.tv.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import app.prefs.AppPreferences
import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import com.airbnb.lottie.LottieAnimationView
import featureflags.refreshProviders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.common.NetworkUtils
import ui.activity.GeoCheckHandler
import ui.activity.HiltActivity
import ui.activity.SplashAnimationListener
import dorvivio.phim.tv.R
import javax.inject.Inject

class SplashScreenActivity : HiltActivity() {

    private val viewModel by viewModels<SplashViewModel>()

    @Inject
    lateinit var preferenceStorage: AppPreferences

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash_screen_activity)
        preferenceStorage.networkType = NetworkUtils.getNetworkType(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // When a launcher intent arrives while the task already has other activities, this extra
        // splash finishes at once instead of running on top of them.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                action != null &&
                action == Intent.ACTION_MAIN
            ) {
                finish()
                return
            }
        }

        // Fetch country info
        if (savedInstanceState == null) {
            // Runs only on a fresh start, so a recreated activity does not repeat the geo check.
            val disposable = viewModel.geoService.getGeoCheck()
                .applyIoMainSchedulers()
                .subscribeWithResult(GeoCheckHandler(viewModel))
            viewModel.addDisposable(disposable)
        }

        // Initialize the Feature Flags on IO dispatcher
        lifecycleScope.launch(Dispatchers.IO) {
            launch {
                try {
                    // Failures are only printed so the splash carries on. cancel() then cancels
                    // this inner coroutine's scope.
                    refreshProviders()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                cancel()
            }
        }

        val ivLogo = findViewById<LottieAnimationView>(R.id.ivLogo)
        ivLogo?.addAnimatorListener(SplashAnimationListener(this))
        ivLogo?.playAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Paused rather than cancelled so onResume can continue from the same frame.
        findViewById<LottieAnimationView>(R.id.ivLogo)?.pauseAnimation()
    }

    override fun onResume() {
        try {
            super.onResume()
            findViewById<LottieAnimationView>(R.id.ivLogo)?.resumeAnimation()
        } catch (e: RuntimeException) {
            // Recreate the activity when resuming fails
            e.printStackTrace()
            recreate()
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<LottieAnimationView>(R.id.ivLogo)?.cancelAnimation()
    }
}
