/*
 * Shows a non-cancelable dialog that pages through voting banner images, parsed from a
 * remote-config JSON string. onCreate parses the banner. onViewCreated wires the pager and the
 * action label, and for two or more images also the line indicator and a page-change listener. The
 * listener keeps currentPage and the label in step. Taps on a banner and on the action both go
 * through navigateNextPageOrDismiss, which advances one page or dismisses. onDestroyView detaches
 * the listener and empties the view cache.
 */
package app.hilt.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import app.util2.fromJson
import app.remoteconfig.RemoteConfigHolder
import app.ui.setOnDebouncedClickListener as click
import app.ui.hide
import app.ui.show
import com.viewpagerindicator.LinePageIndicator
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.VotingBanner
import dorvivio.phim.tv.shared.models.voting.VotingBannerImgUrl

class VotingBannerDialog : HiltFragmentBase() {

    override fun getLayoutResId() = R.layout.dialog_voting_banner

    /**
     * Lookups that find nothing are not stored, so they are retried on the next call. The cache
     * must be emptied when the view is destroyed, or views from the old hierarchy would be
     * returned.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()
    fun findCachedView(id: Int): View? {
        val cachedView = viewCache[id]
        return cachedView ?: run {
            val foundView = view?.findViewById<View?>(id)
            if (foundView != null) {
                viewCache[id] = foundView
            }
            foundView
        }
    }

    var banner: VotingBanner? = null
    /**
     * Index of the selected page. Only onPageSelected changes it; it starts at 0 to match the
     * pager's first page.
     */
    var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.DialogThemeDefault)

        val rc = RemoteConfigHolder.getInstance()
        // banner stays null when remote config is unavailable or the key is absent. The pager is
        // then never set up, and the action tap dismisses.
        banner = rc?.getString("key_voting_zaltevan")?.let {
            it.fromJson(VotingBanner::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (findCachedView(R.id.banner_pager) as ViewPager?)?.removeOnPageChangeListener(
            pageChangeListener
        )
        // Drops references to the destroyed views, so a recreated view is looked up afresh.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        banner?.payload?.img?.let { bannerList ->

            if (bannerList.isNotEmpty()) {
                val bannerPager = (findCachedView(R.id.banner_pager) as ViewPager)
                bannerPager.adapter = VotingBannerAdapter(
                    context = requireContext(),
                    bannerImgUrl = bannerList,
                    onBannerClick = { navigateNextPageOrDismiss(bannerList) }
                )

                // With one image the label reads "vote now", the indicator is hidden and no
                // listener is added. With more images the label reads "next page" until the last
                // page is selected.
                if (bannerList.size > 1) {
                    (findCachedView(R.id.tv_action) as AppCompatTextView?)?.text =
                        getString(R.string.action_next_page)

                    (findCachedView(R.id.banner_pager) as ViewPager?)?.addOnPageChangeListener(
                        pageChangeListener
                    )

                    (findCachedView(R.id.dots_indicator) as LinePageIndicator?)
                        ?.setViewPager((findCachedView(R.id.banner_pager) as ViewPager?))
                    (findCachedView(R.id.dots_indicator) as LinePageIndicator?)?.show()
                } else {
                    (findCachedView(R.id.tv_action) as AppCompatTextView?)?.text =
                        getString(R.string.action_vote_now)
                    (findCachedView(R.id.dots_indicator) as LinePageIndicator?)?.hide()
                }
            }
        }

        (findCachedView(R.id.tv_action) as AppCompatTextView?)?.click {
            // The list is read again at tap time. If the banner is null, the empty list makes the
            // tap dismiss.
            navigateNextPageOrDismiss(banner?.payload?.img.orEmpty())
        }
    }

    fun navigateNextPageOrDismiss(bannerList: List<VotingBannerImgUrl>) {
        val pageCount = bannerList.size
        // With an empty list, a tap dismisses.
        if (pageCount > 0) {
            // Worked example with 3 images (pageCount 3): taps on pages 0 and 1 move to pages 1
            // and 2. On page 2, currentPage equals pageCount - 1, so the dialog dismisses. With a
            // single image, currentPage 0 is already the last page.
            if (currentPage < pageCount - 1) {
                (findCachedView(R.id.banner_pager) as ViewPager).setCurrentItem(currentPage + 1)
            } else {
                dismiss()
            }
        } else {
            dismiss()
        }
    }

    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageSelected(position: Int) {
            // This keeps currentPage right whether the page changed by a swipe or by
            // setCurrentItem; navigateNextPageOrDismiss relies on it.
            currentPage = position
            banner?.payload?.img?.let { bannerList ->
                if (bannerList.isNotEmpty()) {
                    // Only the last page switches the label to "vote now"; every earlier page
                    // shows "next page".
                    if (position < bannerList.size - 1) {
                        (findCachedView(R.id.tv_action) as AppCompatTextView?)?.text =
                            getString(
                                R.string.action_next_page
                            )
                    } else {
                        (findCachedView(R.id.tv_action) as AppCompatTextView?)?.text =
                            getString(
                                R.string.action_vote_now
                            )
                    }
                }
            }
        }
    }
}
