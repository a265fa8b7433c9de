package app.shop

/**
 * Toggles the expanded state of the shop view model
 */
fun ExpandToggleAction(player: ShopPlayerFragment): () -> Unit {
    // Flips expanded and moves the play button to match. Does nothing while shopViewModel is null.
    return {
        player.shopViewModel?.let { vm ->
            vm.setExpanded(!vm.expanded)
            player.updatePlayButtonMargin(vm.expanded)
        }
    }
}
