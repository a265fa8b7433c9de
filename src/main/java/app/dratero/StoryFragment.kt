/*
 * Shows one page of a yearly recap story, choosing the page from the integer argument STORY_PRESET
 * and filling it from a UserStatic passed as the serializable argument STORY_PAYLOAD. onCreateView
 * inflates the layout for the preset, and onViewCreated then reads both arguments again, writes
 * the payload's numbers, dates and poster images into that layout's views, and resizes or shifts
 * images to suit the screen. Screen sizes come from the resources' display metrics in pixels, and
 * a height-to-width ratio under 1.2 selects the near-square adjustments. Presets 2 and 3 share one
 * layout, with 3 also revealing the VIP date views, and presets 6 and 7 attach click listeners to
 * their action button.
 */
package app.dratero

import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics4.ClickDispatcher
import app.billing.DisplayUtils
import app.common2.BaseFragment
import app.dispatch6.SwitchClickListener
import app.ribbon.availableWidth
import com.bumptech.glide.Glide
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import dorvivio.phim.tv.R
import dorvivio.phim.tv.features.year_wrapped.ShadowStrokeViewWidget
import dorvivio.phim.tv.shared.models.year_wrapped.Content
import dorvivio.phim.tv.shared.models.year_wrapped.UserStatic

/**
 * Both arguments are read from the fragment's arguments Bundle, so they must be set before the
 * view is created; the preset decides the layout and the payload decides the content.
 */
class StoryFragment : BaseFragment() {

    companion object {
        /**
         * Preset used by onCreateView when there are no arguments at all; Bundle.getInt already
         * returns 0 for a missing key, so both cases inflate the intro layout.
         */
        const val DEFAULT_INDEX = 0
    }
    /**
     * Converts a day-month-year string separated by dashes into the same fields separated by dots,
     * using SimpleDateFormat in the default locale. A null parse result also gives an empty
     * string, so callers receive either the reformatted date or empty text instead of a
     * ParseException.
     */
    private fun reformatDate(inputDate: String): String {
        var formattedDate = ""
        try {
            // A new formatter is built on each call, so no parse state is shared between calls.
            val inputFormat = SimpleDateFormat("dd-MM-yyyy")
            val date = inputFormat.parse(inputDate)
            formattedDate = date?.let { SimpleDateFormat("dd.MM.yyyy").format(it) } ?: ""
        } catch (e: ParseException) {
            // Unparseable dates yield an empty string
        }
        return formattedDate
    }

    /**
     * Typed lookup so findViewById resolves to FrameLayout; the ids passed in must refer to
     * FrameLayout views in the inflated layout.
     */
    private fun findFrameLayout(view: View, viewId: Int): FrameLayout {
        return view.findViewById(viewId)
    }

    /**
     * Full display height in pixels; resources needs the fragment to be attached to a context.
     */
    private fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    /**
     * Full display width in pixels, used both for the aspect-ratio checks and as the base for
     * margins and image sizes.
     */
    fun getScreenWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    /**
     * A null content, or a poster that is null or empty, leaves the image view untouched, so it
     * keeps whatever the layout set.
     */
    private fun loadPosterImage(imageView: AppCompatImageView, content: Content?) {
        content?.let {
            if (!it.poster.isNullOrEmpty()) {
                // Glide loads the poster asynchronously into the view, tied to the image view's
                // context.
                Glide.with(imageView.context).load(it.poster!!).into(imageView)
            }
        }
    }

    /**
     * Changes the existing layout params in place, so the view must already have params; inflation
     * with a container provides them.
     */
    private fun setViewSize(view: View, widthModified: Int, heightModified: Int) {
        val params = view.layoutParams
        params.width = widthModified
        params.height = heightModified
        // Assigning the params back makes the view request a new layout; changing the fields alone
        // would not.
        view.layoutParams = params
    }

    /**
     * Maps the preset to a layout. A missing preset reads as 0 and any value outside 0 to 7 falls
     * back to the intro layout, so a view is returned in every case.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return when (arguments?.getInt("STORY_PRESET") ?: DEFAULT_INDEX) {
            0 -> inflater.inflate(R.layout.layout_story_intro, container, false)
            1 -> inflater.inflate(R.layout.layout_story_watchtime, container, false)
            // Presets 2 and 3 inflate the same join layout; onViewCreated tells them apart by
            // showing the VIP views only for 3.
            2 -> inflater.inflate(R.layout.layout_story_join, container, false)
            3 -> inflater.inflate(R.layout.layout_story_join, container, false)
            4 -> inflater.inflate(R.layout.layout_story_content_promote, container, false)
            5 -> inflater.inflate(R.layout.layout_story_first_impression, container, false)
            6 -> inflater.inflate(R.layout.layout_thank_share, container, false)
            7 -> inflater.inflate(R.layout.layout_thank_join, container, false)

            else -> inflater.inflate(R.layout.layout_story_intro, container, false)
        }
    }

    /**
     * Only defers to the base class; view references are kept in locals, not fields, so there is
     * nothing to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills views only when the payload is a UserStatic. Preset 0 has no branch here, and neither
     * does a missing arguments Bundle, so those layouts stay as inflated. Lookups use safe calls,
     * so an id absent from the current layout is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        when (val payload = arguments?.getSerializable("STORY_PAYLOAD")) {
            is UserStatic -> {
                when (arguments?.getInt("STORY_PRESET")) {
                    1 -> {

                        val displayMetrics: DisplayMetrics? = context?.resources?.displayMetrics
                        // Without a context the density falls back to 0f, which never equals 1.5,
                        // so the text-size reduction below is skipped.
                        val screenDensity = displayMetrics?.density ?: 0f

                        val watchTime = view.findViewById<AppCompatTextView>(R.id.tv_watch_time)
                        val watchTimeCount = view.findViewById<AppCompatTextView>(R.id.tv_watch_time_count)
                        val watchContent = view.findViewById<AppCompatTextView>(R.id.tv_watch_content)
                        val watchContentSuggest = view.findViewById<AppCompatTextView>(R.id.tv_watch_content_suggest)

                        // NumberFormat for Locale.GERMAN groups thousands with dots, so 12345
                        // minutes shows as 12.345, and a null duration shows 0. The days count
                        // below divides minutes by 1440 and rounds up: 3000 gives 2.08, which
                        // becomes 3.
                        watchTime?.text = getString(R.string.x_minus, NumberFormat.getNumberInstance(Locale.GERMAN).format(payload.totalSessionDuration?: 0))
                        // Minutes rounded up to whole days
                        watchTimeCount?.text = Html.fromHtml(String.format(
                            getString(R.string.watchtime_cycle_count),
                            Math.ceil((payload.totalSessionDuration?: 0).toDouble() / (24*60)).toInt()
                        ))
                        // Both strings go through Html.fromHtml, so markup in the string resources
                        // is rendered as styled text and not shown literally.
                        watchContentSuggest?.text = Html.fromHtml(getString(R.string.watchtime_content_suggest))
                        // The view count is written into a fixed suffix literal, not into a string
                        // resource.
                        watchContent?.text = "${payload.totalViews} phim"

                        // Smaller text on 1.5x density screens that are not large
                        if (screenDensity == 1.5f && !DisplayUtils.isLargeScreen(context)) {
                            // getDimension returns pixels already scaled for density, so
                            // COMPLEX_UNIT_PX applies them without scaling a second time;
                            // requireView here is the same view passed to this method.
                            context?.resources?.getDimension(R.dimen.text_size_lable)?.let {
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_time_hint)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_time_count)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_content_hint)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_content_suggest)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                            }
                            // The two headline values get this larger dimension, while the four
                            // label and hint views above get the smaller one.
                            context?.resources?.getDimension(R.dimen.text_size_24sp)?.let {
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_time)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                                requireView().findViewById<AppCompatTextView>(R.id.tv_watch_content)
                                    ?.setTextSize(COMPLEX_UNIT_PX,
                                        it
                                    )
                            }
                        }

                        // Worked ratio: a 1080 x 1200 display gives 1.11, which is under 1.2, so
                        // the near-square margins apply. A 1080 x 2340 display gives 2.17 and is
                        // adjusted only when DisplayUtils.isLargeScreen is true.
                        if (getScreenHeight().toFloat() / getScreenWidth().toFloat() < 1.2f) {
                            val imageViewIdBox1 = requireView().findViewById<ImageView>(R.id.iv_box_1)
                            val layoutParamsBox1 = imageViewIdBox1?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParamsBox1 != null) {
                                // The start margin is delegated to MarginUtils with this fragment
                                // and the value 6; the large-screen branch below passes 15
                                // instead.
                                MarginUtils.applyStartMargin(this, 6, layoutParamsBox1)
                            }
                            // Assigning the params back applies the new margins; if the view is
                            // missing or its params are not ConstraintLayout params, the cast
                            // gives null and the safe call does nothing.
                            requireView().findViewById<ImageView>(R.id.iv_box_1)?.layoutParams = layoutParamsBox1

                            val imageViewIdBox2 = requireView().findViewById<ImageView>(R.id.iv_box_2)
                            var layoutParamsBox2 = (imageViewIdBox2?.layoutParams as? ConstraintLayout.LayoutParams)
                            // The end margin is a sixth of the screen width in integer pixels, for
                            // example 1080 / 6 = 180.
                            layoutParamsBox2?.setMarginEnd((getScreenWidth() / 6))
                            requireView().findViewById<ImageView>(R.id.iv_box_2)?.layoutParams = layoutParamsBox2

                            val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy)
                            val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParamsBoy != null) {
                                MarginUtils.applyStartMargin(this, 6, layoutParamsBoy)
                            }
                            requireView().findViewById<ImageView>(R.id.iv_boy)?.layoutParams = layoutParamsBoy
                        } else {
                            // Tall screens keep the layout's own margins unless
                            // DisplayUtils.isLargeScreen is true. In that case 15 replaces 6 and
                            // the end margin becomes width / 15, for example 72 px at 1080 wide.
                            if(DisplayUtils.isLargeScreen(context)){
                                val imageViewIdBox1 = requireView().findViewById<ImageView>(R.id.iv_box_1)
                                val layoutParamsBox1 = imageViewIdBox1?.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParamsBox1 != null) {
                                    MarginUtils.applyStartMargin(this, 15, layoutParamsBox1)
                                }
                                requireView().findViewById<ImageView>(R.id.iv_box_1)?.layoutParams = layoutParamsBox1

                                val imageViewIdBox2 = requireView().findViewById<ImageView>(R.id.iv_box_2)
                                val layoutParamsBox2 = (imageViewIdBox2?.layoutParams as? ConstraintLayout.LayoutParams)
                                layoutParamsBox2?.setMarginEnd((getScreenWidth() / 15))
                                requireView().findViewById<ImageView>(R.id.iv_box_2)?.layoutParams = layoutParamsBox2

                                val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy)
                                val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParamsBoy != null) {
                                    MarginUtils.applyStartMargin(this, 15, layoutParamsBoy)
                                }
                                requireView().findViewById<ImageView>(R.id.iv_boy)?.layoutParams = layoutParamsBoy
                            }

                        }
                    }
                    2 -> {
                        val tvJoinDateview = view.findViewById<AppCompatTextView>(R.id.tv_join_date)
                        // The join date is written only when registerDate is not empty;
                        // reformatDate can still return empty text if the value does not parse.
                        payload.registerDate?.let {
                            if(it.isNotEmpty()){
                                tvJoinDateview?.setText(reformatDate(payload.registerDate!!))
                            }
                        }

                        // Uses the same ratio test as preset 1 but moves only the iv_boy_date
                        // image; large tall screens pass 12 to MarginUtils instead of 6.
                        if (getScreenHeight().toFloat() / getScreenWidth().toFloat() < 1.2f) {
                            val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy_date)
                            val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParamsBoy != null) {
                                MarginUtils.applyStartMargin(this, 6, layoutParamsBoy)
                            }
                            requireView().findViewById<ImageView>(R.id.iv_boy_date)?.layoutParams = layoutParamsBoy
                        } else {
                            if(DisplayUtils.isLargeScreen(context)){
                                val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy_date)
                                val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParamsBoy != null) {
                                    MarginUtils.applyStartMargin(this, 12, layoutParamsBoy)
                                }
                                requireView().findViewById<ImageView>(R.id.iv_boy_date)?.layoutParams = layoutParamsBoy
                            }

                        }
                    }
                    // Uses the same layout as preset 2, and also shows the VIP date and its title
                    // and fills the date from purchaseDate.
                    3 -> {
                        val tvJoinDateview = view.findViewById<AppCompatTextView>(R.id.tv_join_date)
                        val tvVipDateview = view.findViewById<AppCompatTextView>(R.id.tv_join_vip)
                        val tvVipTitle = view.findViewById<AppCompatTextView>(R.id.tv_join_vip_hint)
                        // The VIP views become visible even when purchaseDate is null or empty; in
                        // that case they keep the layout's own text.
                        tvVipDateview?.visibility = View.VISIBLE
                        tvVipTitle?.visibility = View.VISIBLE
                        payload?.registerDate?.let {
                            if(it.isNotEmpty()){
                                tvJoinDateview?.setText(reformatDate(payload.registerDate!!))
                            }
                        }
                        payload?.purchaseDate?.let {
                            if(it.isNotEmpty()){
                                tvVipDateview?.setText(reformatDate(payload.purchaseDate!!))
                            }
                        }

                        // Margin handling is the same as in preset 2: 6 on near-square screens and
                        // 12 on large tall screens.
                        if (getScreenHeight().toFloat() / getScreenWidth().toFloat() < 1.2f) {
                            val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy_date)
                            val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParamsBoy != null) {
                                MarginUtils.applyStartMargin(this, 6, layoutParamsBoy)
                            }
                            requireView().findViewById<ImageView>(R.id.iv_boy_date)?.layoutParams = layoutParamsBoy
                        } else {
                            if(DisplayUtils.isLargeScreen(context)){
                                val imageViewIdBoy = requireView().findViewById<ImageView>(R.id.iv_boy_date)
                                val layoutParamsBoy = imageViewIdBoy?.layoutParams as? ConstraintLayout.LayoutParams
                                if (layoutParamsBoy != null) {
                                    MarginUtils.applyStartMargin(this, 12, layoutParamsBoy)
                                }
                                requireView().findViewById<ImageView>(R.id.iv_boy_date)?.layoutParams = layoutParamsBoy
                            }

                        }
                    }
                    4 -> {
                        val imageView1 = view.findViewById<AppCompatImageView>(R.id.ivPromoteItem1)
                        val imageView2 = view.findViewById<AppCompatImageView>(R.id.ivPromoteItem2)
                        val imageView3 = view.findViewById<AppCompatImageView>(R.id.ivPromoteItem3)
                        val imageView4 = view.findViewById<AppCompatImageView>(R.id.ivPromoteItem4)
                        val imageView5 = view.findViewById<AppCompatImageView>(R.id.ivPromoteItem5)

                        // The slots are paired by index, so the i-th image view and the i-th
                        // FrameLayout container get the same poster size.
                        val listImageView = arrayOf(imageView1, imageView2, imageView3,imageView4,imageView5).toList()
                        val listPromoteLayout = arrayOf(
                            findFrameLayout(view, R.id.ctPromote1),
                            findFrameLayout(view, R.id.ctPromote2),
                            findFrameLayout(view, R.id.ctPromote3),
                            findFrameLayout(view, R.id.ctPromote4),
                            findFrameLayout(view, R.id.ctPromote5),
                        ).toList()

                        // The width comes from the screen height. For example, a height of 2000
                        // gives 2000 * 219.52 / 410 ≈ 1070.8. At a width of 1080 this is not wider
                        // than the screen, so the 0.9 factor is skipped, and 0.32 then gives about
                        // 342.7 px.
                        val imageWidthBase = (getScreenHeight() * 219.52) / 410

                        val imageWidth = (if (imageWidthBase > getScreenWidth()) imageWidthBase * 0.9 else imageWidthBase) * 0.32
                        // The height keeps a 177:124 ratio to the width, so 342.7 gives about
                        // 489.1 px; both values are truncated by toInt when applied.
                        val imageHeight = (177 * imageWidth) / 124

                        // The hot content at position i fills slot i, so the posters follow list
                        // order. An empty or null list leaves all five slots at their layout size
                        // and without posters.
                        payload?.hotContents?.let { contents ->
                            if (contents.isNotEmpty()) {
                                for ((index, content) in contents.withIndex()) {
                                    loadPosterImage(listImageView[index], content)
                                    setViewSize(listImageView[index], imageWidth.toInt(), imageHeight.toInt())
                                    // The container gets the same size as its poster, so the frame
                                    // and image stay aligned.
                                    setViewSize(listPromoteLayout[index], imageWidth.toInt(), imageHeight.toInt())
                                }
                            }
                        }

                        // Only near-square screens move the hot headline, by an end margin of
                        // width / 6.
                        if (getScreenHeight().toFloat() / getScreenWidth().toFloat() < 1.2f) {
                            val imageViewIdHeadlineHot = requireView().findViewById<ImageView>(R.id.iv_headline_hot)
                            val layoutParamsHeadlineHot = imageViewIdHeadlineHot?.layoutParams as? ConstraintLayout.LayoutParams
                            layoutParamsHeadlineHot?.setMarginEnd((getScreenWidth() / 6))
                            requireView().findViewById<ImageView>(R.id.iv_headline_hot)?.layoutParams = layoutParamsHeadlineHot
                        }
                    }
                    5 -> {
                        val imageView = view.findViewById<AppCompatImageView>(R.id.iv_poster)
                        // firstContents is a single Content; when it is null the poster keeps the
                        // layout's drawable.
                        payload.firstContents?.let {
                            loadPosterImage(imageView, it)
                        }

                        // Near-square screens only: the headline's end margin becomes width / 7
                        // (1080 / 7 = 154 px with integer division), and the shadow stroke
                        // widget's start margin goes through MarginUtils with 5.
                        if (getScreenHeight().toFloat() / getScreenWidth().toFloat() < 1.2f) {
                            val imageViewIdHeadline = requireView().findViewById<ImageView>(R.id.iv_headline)
                            val layoutParamsHeadline = imageViewIdHeadline?.layoutParams as? ConstraintLayout.LayoutParams
                            layoutParamsHeadline?.setMarginEnd((getScreenWidth() / 7))
                            requireView().findViewById<ImageView>(R.id.iv_headline)?.layoutParams = layoutParamsHeadline

                            val shadowIdView = requireView().findViewById<ShadowStrokeViewWidget>(R.id.inSubShadowStroke)
                            val layoutParamsShadow = shadowIdView?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParamsShadow != null) {
                                MarginUtils.applyStartMargin(this, 5, layoutParamsShadow)
                            }
                            requireView().findViewById<ShadowStrokeViewWidget>(R.id.inSubShadowStroke)?.layoutParams = layoutParamsShadow
                        }
                    }
                    6 -> {
                        val imageView = view.findViewById<AppCompatImageView>(R.id.iv_illu)

                        // availableWidth is called first with 32 and the screen width, and its
                        // result is then passed back in with 72 to produce the cap imageHeightMax.
                        val imageWidthAvailable = view.availableWidth(32f, width = getScreenWidth().toFloat())
                        val imageWidthBase = (getScreenHeight() * 84.89999999999999) / 205
                        val imageHeightMax = view.availableWidth(72f, imageWidthAvailable)

                        // Takes the smaller of the height-based width and the cap. For example, a
                        // height of 2000 gives 2000 * 84.9 / 205 ≈ 828.3, which is used unless the
                        // cap is lower.
                        val imageWidth = if (imageWidthBase > imageHeightMax) imageHeightMax else imageWidthBase.toFloat()

                        // The height keeps a 205:283 ratio to the width, so a width of 828.3 gives
                        // about 600 px.
                        val imageHeightNew = (205 * imageWidth) / 283

                        setViewSize(imageView, imageWidth.toInt(), imageHeightNew.toInt())

                        val button = view.findViewById<AppCompatImageButton>(R.id.ib_action)
                        // SwitchClickListener is built with this fragment and the same UserStatic
                        // shown on this page.
                        button.setOnClickListener(
                            SwitchClickListener(this, payload)
                        )
                    }

                    // Sizes the illustration exactly as preset 6 does; only the button differs,
                    // using ClickDispatcher with this fragment and no payload.
                    7 -> {
                        val imageView = view.findViewById<AppCompatImageView>(R.id.iv_illu)

                        val imageWidthAvailable = view.availableWidth(32f, width = getScreenWidth().toFloat())
                        val imageWidthBase = (getScreenHeight() * 84.89999999999999) / 205
                        val imageHeightMax = view.availableWidth(72f, imageWidthAvailable)

                        val imageWidth = if (imageWidthBase > imageHeightMax) imageHeightMax else imageWidthBase.toFloat()

                        val imageHeightNew = (205 * imageWidth) / 283

                        setViewSize(imageView, imageWidth.toInt(), imageHeightNew.toInt())

                        view.findViewById<AppCompatImageButton>(R.id.ib_action)?.setOnClickListener(ClickDispatcher(this))
                    }
                }
            }
        }
    }

    /**
     * BaseFragment hook that keeps the header shown for every preset.
     */
    override fun isHeaderHidden(): Boolean {
        return false
    }

    /**
     * Returns 0 in place of a string resource id.
     */
    override fun getTitleResId(): Int {
        return 0
    }

    /**
     * Nothing to clear, because views are looked up by id each time they are needed, not cached in
     * fields.
     */
    override fun clearViewCache() {}

    /**
     * Keeps the footer shown, the same as the header.
     */
    override fun isFooterHidden(): Boolean {
        return false
    }
}
