package dorvivio.phim.tv.ui.popup

import app.common2.DisposableViewModel
import preview.PreviewBarListener
import tracking.PopupTrackingHelper

/**
 * Holds an optional preview-bar listener; a null listener is accepted. tracking sends the popups'
 * events.
 */
class TVODPopupViewModel(val listener: PreviewBarListener?, val tracking: PopupTrackingHelper) : DisposableViewModel()
