/*
 * Forwards one option to a view holder's selection callback when invoked as a no-argument
 * function.
 */
package account.helpers

import dorvivio.phim.tv.shared.models.multi_profile.OptionalObject

class OptionClickAction(private val holder: OptionAdapter.OptionViewHolder, private val option: OptionalObject): (() -> Unit) {
    override fun invoke() {
        holder.onCitySelected(option)
    }
}
