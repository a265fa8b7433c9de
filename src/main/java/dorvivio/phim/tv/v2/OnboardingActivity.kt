/*
 * Shows a two-page intro pager with a line indicator, then leads the user into DorviVioActivity.
 * onCreate builds the page items and binds them through IntroPagerAdapter. It wires the skip and
 * start buttons to the same exit path: track an analytics event, start the main activity, finish,
 * and record that onboarding was shown. A page-change listener calls p_2.t1 and p_2.e0 on the two
 * buttons in opposite roles depending on the page. preferenceStorage and firebaseAnalyticHelper
 * are lateinit, so both must be assigned before they are read; firebaseAnalyticHelper is already
 * read at the end of onCreate.
 */
package dorvivio.phim.tv.v2

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.LinePageIndicator


import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.onboarding.OnBoardingItem

import x.a.a.b0.BaseActivity
import x.a.a.n.AnalyticsHelper
import x.a.a.w.IntroPagerAdapter
import app.prefs.AppPreferences as PreferenceStorage
import app.ui.setOnDebouncedClickListener

class OnboardingActivity : BaseActivity() {

    /**
     * Assigned outside this class; reading either lateinit field before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceStorage: PreferenceStorage
    lateinit var firebaseAnalyticHelper: AnalyticsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_activity)
        val mPager = findViewById<ViewPager>(R.id.intro_pager)
        val indicator = findViewById<LinePageIndicator>(R.id.dots_indicator)

        // The insertion order fixes the page indices: the first item is page 0 and the second is
        // page 1, which onPageSelected treats specially.
        val introArray = arrayListOf<OnBoardingItem>()
        with(introArray) {
            add(OnBoardingItem("#20b52f", "NHIỀU GÓI GIẢI TRÍ", "PHÙ HỢP VỚI NHU CẦU CỦA BẠN", "Đa dạng gói cho bạn và gia đình lựa chọn", R.drawable.onboard_1))
            add(OnBoardingItem("#20b52f", "NỘI DUNG ĐA DẠNG VÀ ĐỘC QUYỀN", "", "Phim, show, truyền hình, thể thao, sự kiện\nđược cập nhật mới mỗi ngày", R.drawable.onboard_2))
        }

        val adapter = IntroPagerAdapter(this, introArray)
        mPager?.adapter = adapter
        // The indicator is bound to the pager with the same view id as mPager, so swiping pages
        // moves the line indicator.
        indicator?.setViewPager(findViewById<ViewPager>(R.id.intro_pager))

        // The trailing 1 marks the interval argument as defaulted
        findViewById<TextView>(R.id.tvSkip)!!.setOnDebouncedClickListener(0L, {
            firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "ob_skip" })
            val intent = Intent(this@OnboardingActivity, DorviVioActivity::class.java)
            startActivity(intent)
            finish()
            // finish() only schedules teardown, so this flag is still saved during the same click.
            preferenceStorage.setOnboardingShown(true)
        }, 1)

        findViewById<TextView>(R.id.tvStart)?.let {
            it.setOnDebouncedClickListener(0L, {
                firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "ob_get_started" })
                val intent = Intent(this@OnboardingActivity, DorviVioActivity::class.java)
                startActivity(intent)
                finish()
                preferenceStorage.setOnboardingShown(true)
            }, 1)
        }

        findViewById<ViewPager>(R.id.intro_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With two pages, position 1 is the last one. Selecting it calls t1 on tvStart and
                // e0 on tvSkip, and returning to page 0 reverses the two calls.
                if (position == 1) {
                    findViewById<TextView>(R.id.tvStart)?.let { p_2.t1(it) }
                    findViewById<TextView>(R.id.tvSkip)?.let { p_2.e0(it) }
                } else {
                    findViewById<TextView>(R.id.tvStart)?.let { p_2.e0(it) }
                    findViewById<TextView>(R.id.tvSkip)?.let { p_2.t1(it) }
                }
            }
        })

        // Tracked on each onCreate, so it fires again whenever the activity is recreated.
        firebaseAnalyticHelper.trackEvent(EventProperties().apply { eventName = "ob_start" })
    }
}
