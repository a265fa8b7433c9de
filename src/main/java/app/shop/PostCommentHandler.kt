/*
 * Returns a result callback that hands the data of a successful comment post to the view model's
 * item LiveData and logs any other status.
 */
package app.shop

import android.util.Log
import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result

/**
 * Callback for the result of posting a comment
 */
fun PostCommentHandler(viewModel: ProductViewModel): (Any?) -> Unit {
    return { result: Any? ->
        val typedResult = result as Result<*>
        if (typedResult.status == Result.Status.SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            val liveData = viewModel.itemLiveData as MutableLiveData<Any?>
            liveData.postValue(typedResult.data)
        } else {
            Log.i("postProductComment", " Result.Status.ERROR")
        }
    }
}
