/*
 * Function object that closes the given SettingMenuBottomSheet when it is invoked.
 */
package app.player.sheets

internal class DismissDialogAction(private val playerFragment: SettingMenuBottomSheet) : () -> Unit {
    override fun invoke() {

        SettingMenuBottomSheet.defaultValue

        playerFragment.dismiss()
    }
}
