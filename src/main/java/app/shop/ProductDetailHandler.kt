/*
 * Returns a result callback that posts a successful, non-null Product to the view model's product
 * LiveData and logs any other status. Any input that is not a Result makes the cast throw.
 */
package app.shop

import android.util.Log
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.shop.Product

fun ProductDetailHandler(viewModel: ProductViewModel): (Any?) -> Unit {
    return { result: Any? ->
        val typedResult = result as Result<*>
        if (typedResult.status == Result.Status.SUCCESS) {
            (typedResult.data as Product?)?.let { viewModel.productLiveData.postValue(it) }
        } else {
            Log.i("getProductDetail", " Result.Status.ERROR")
        }
    }
}
