package app.restriction.ui

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel

/**
 * The content-restriction dialog's save result: the response code goes to selectedPositionData
 * (RestrictionDialogObserver kind 1 reads 0 as success); a failed call posts null.
 */
class SkipCountdownTimer(private val vm: TitleRestrictionDetailViewModel) : (Result<BaseResp<Any>>) -> Unit {
    override fun invoke(result: Result<BaseResp<Any>>) {
        vm.selectedPositionData.setValue(result.data?.code)
    }
}
