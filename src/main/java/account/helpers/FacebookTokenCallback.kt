package account.helpers

import app.callbacks.y_2
import app.analytics4.u_2
import app.analytics4.x_2

class FacebookTokenCallback(private val adapter: LinkedAccountsAdapter) : u_2<y_2> {
    override fun onSuccess(result: y_2) {
        // When either nested field is null, the adapter gets nothing. a() and b() are empty.
        result.a?.e?.let { accessToken ->
            adapter.onTokenReceived(accessToken)
        }
    }

    override fun a() {
    }

    override fun b(error: x_2) {
    }
}
