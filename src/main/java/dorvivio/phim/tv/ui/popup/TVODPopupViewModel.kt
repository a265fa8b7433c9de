package dorvivio.phim.tv.ui.popup

import app.common2.DisposableViewModel
import tracking.PopupTrackingHelper

/**
 * Holds the popups' tracking helper, which sends their events.
 */
class TVODPopupViewModel(val tracking: PopupTrackingHelper) : DisposableViewModel()
