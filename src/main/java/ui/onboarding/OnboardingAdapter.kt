/*
 * RecyclerView adapter that shows one onboarding image per item. Each page inflates the onboarding
 * item layout, and binding loads the item's img into its image view through ImageLoader.
 */
package ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.sport.ImageLoader
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.onboarding.OnBoardingItem

/**
 * items is not reassigned here, so the page count is the size of the list given at construction.
 */
class OnboardingAdapter(private var items: List<OnBoardingItem>) :
    RecyclerView.Adapter<OnboardingAdapter.OnboardingViewHolder>() {

    /**
     * The holder keeps no view references; the image view is looked up on each bind.
     */
    inner class OnboardingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardingViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val imageLayout = LayoutInflater.from(parent.context).inflate(R.layout.onboarding_item, parent, false)
        return OnboardingViewHolder(imageLayout)
    }

    override fun onBindViewHolder(holder: OnboardingViewHolder, position: Int) {
        val currentItem = items[position]
        // The safe call skips loading when the layout has no iv_des view.
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_des)?.run {
            ImageLoader.loadThumbnailSimple(
                this,
                currentItem.img
            )
        }
    }
}
