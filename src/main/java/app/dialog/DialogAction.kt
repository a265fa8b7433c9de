package app.dialog

/**
 * The button of a live-game popup, sent back under "ON_ZALTEVAN_DIALOG_ACTION".
 */
enum class DialogAction {
    POSITIVE,
    NEGATIVE,
    CANCEL
}
