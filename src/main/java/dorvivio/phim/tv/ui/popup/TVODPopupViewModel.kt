package dorvivio.phim.tv.ui.popup

import app.common2.DisposableViewModel
import preview.PreviewBarListener

/**
 * Holds an optional preview-bar listener; a null listener is accepted.
 */
class TVODPopupViewModel(val listener: PreviewBarListener?) : DisposableViewModel()
