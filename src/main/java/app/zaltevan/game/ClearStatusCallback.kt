/*
 * Whatever the result, success or failure, resets statusMessage to an empty string.
 */
package app.zaltevan.game

import dorvivio.phim.tv.shared.models.Result

class ClearStatusCallback(val viewModel: ZalteVanViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        viewModel.statusMessage.setValue("")
    }
}
