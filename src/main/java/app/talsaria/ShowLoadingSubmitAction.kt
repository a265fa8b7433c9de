/*
 * Shows the loading state first, then uploads the front and back image files, with the campaign id
 * passed as a string. getUserInput is called once for each value. hideLoading is called in
 * UploadErrorHandler's error branch and in SubmitResultHandler.
 */
package app.talsaria

import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment

class ShowLoadingSubmitAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.showLoading()
        val frontImgPath = fragment.viewModel.getUserInput().frontImgFilePath
        val backImgPath = fragment.viewModel.getUserInput().backImgFilePath
        val campaignId = fragment.viewModel.getUserInput().campaignId.toString()
        fragment.viewModel.uploadImages(frontImgPath, backImgPath, campaignId)
    }
}
