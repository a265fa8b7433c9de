/*
 * Runs once the front and back image keys are known. It writes both keys into the form input,
 * reads the whole input back, and submits the profile through the API service. Any earlier
 * submission subscription is removed from the view model before the new one is stored in
 * validateDisposable and registered. SubmitResultHandler handles the response.
 */
package app.talsaria

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel

class ImageUploadHandler(private val viewModel: InfoSubmitFormViewModel) :
    Function2<String, String, Unit> {
    override fun invoke(frontKey: String, backKey: String) {
        // Both keys are written before getUserInput, so the input read next contains the uploaded
        // keys for frontImg and backImg.
        viewModel.updateInput("front_img", frontKey)
        viewModel.updateInput("back_img", backKey)
        val inputData = viewModel.getUserInput()
        // If an earlier submission is still held, it is removed from the view model's disposables
        // before the field is overwritten.
        viewModel.validateDisposable?.let {
            viewModel.removeDisposable(it)
        }
        val submission = viewModel.apiService.submitGamerProfile(
            nameWinner = inputData.nameWinner,
            emailWinner = inputData.emailWinner,
            phoneWinner = inputData.phoneWinner,
            indetityCard = inputData.identityCard,
            identityDate = inputData.identityDate,
            identityPlace = inputData.identityPlace,
            bankName = inputData.bankName,
            bankPlace = inputData.bankPlace,
            accountId = inputData.accountId,
            accountName = inputData.accountName,
            frontImgUrl = inputData.frontImg,
            backImgUrl = inputData.backImg,
            award = inputData.award,
            campaignId = inputData.campaignId
        )
        viewModel.validateDisposable =
            submission
                .applyIoMainSchedulers().subscribeWithResult(SubmitResultHandler(viewModel))
        // The non-null assertion holds because validateDisposable was assigned just above.
        viewModel.addDisposable(viewModel.validateDisposable!!)
    }
}
