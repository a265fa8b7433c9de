/*
 * Shows the closing screen of the claim flow with a message whose game-rules phrase is bold and,
 * when tapped, opens the rules page by deep link. Back from here pops through
 * rewardCollectFragment, so the whole reward flow is left at once.
 */
package dorvivio.phim.tv.features.zaltevan_reward

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.fragment.findNavController

import kotlinx.android.synthetic.main.fragment_info_submit_result.*

import app.talsaria.HiltResultFragmentBase

import dorvivio.phim.tv.R

class InfoSubmitResultFragment :
    HiltResultFragmentBase() {

    override fun getLayoutResId() = R.layout.fragment_info_submit_result

    override fun isHeaderVisible() = false
    override fun isBottomBarVisible() = false
    fun isTransparentToolbar() = true

    /**
     * With inclusive set to true, rewardCollectFragment is removed as well as everything above it.
     */
    override fun handleBackPressed() {
        findNavController().popBackStack(
            R.id.rewardCollectFragment,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.zaltevan_collect_reward)
        toolbar.setNavigationIcon(R.drawable.ic_back_small)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        // Navigates with a deep link request, so the target is whichever nav graph destination
        // matches the URI.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val deepLinkUri =
                    Uri.parse("exampleapp://app.example/aboutus/zaltevan-game")
                this@InfoSubmitResultFragment.findNavController().navigate(
                    NavDeepLinkRequest.Builder.fromUri(
                        deepLinkUri
                    ).build()
                )
            }
        }
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // is drawn but does not respond.
        tvTerm.movementMethod = LinkMovementMethod.getInstance()
        // The SPANNABLE buffer type makes tvTerm.text a Spannable, which the cast below relies on.
        tvTerm.setText(
            getString(R.string.reward_submit_result_msg),
            TextView.BufferType.SPANNABLE
        )
        // bold and link the text from the game rules phrase to the end
        val spannedText = tvTerm.text as Spannable
        spannedText.setSpan(
            android.text.style.StyleSpan(android.graphics.Typeface.BOLD),
            tvTerm.text.indexOf("thể lệ trò chơi"),
            tvTerm.text.length,
            0,
        )
        // Uses the same range as the bold span. Both spans start at the first occurrence of the
        // phrase, so the message resource has to contain it.
        spannedText.setSpan(
            clickableSpan,
            tvTerm.text.indexOf("thể lệ trò chơi"),
            tvTerm.text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

    }
}
