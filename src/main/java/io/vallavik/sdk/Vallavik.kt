package io.vallavik.sdk

import android.content.Context
import android.net.Uri
import android.util.Log
import analytics.dispatch.BatchDispatcher
import app.auth.HttpConnector
import com.google.gson.Gson
import io.vallavik.sdk.adnetwork.models.container.Container
import io.vallavik.sdk.adnetwork.models.container.Inventory
import io.vallavik.sdk.internal.Configuration
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ad network SDK of one app: the container (core, inventories, platforms, capping) that its
 * bid requests are built from, fetched once at set-up (which also sets up the batch dispatcher of
 * its events), and the SDK's log.
 */
class Vallavik(private val context: Context) {

    /** Null until initAdNetwork has fetched the container. */
    @Volatile
    var adNetworkContainer: Container? = null

    val adNetworkInventories: List<Inventory>
        get() = adNetworkContainer?.inventories.orEmpty()

    /**
     * Fetches the container for the configuration's ad network write key; on success it is kept
     * with the key as its configuration id.
     */
    suspend fun initAdNetwork(configuration: Configuration?): VallavikSetupResult<Container> {
        configuration ?: return VallavikSetupResult.Error("No configuration")
        return withContext(Dispatchers.IO) {
            try {
                val uri = Uri.parse(configuration.initContainerEndpoint).buildUpon()
                    .appendQueryParameter("write_key", configuration.writeKeyForAdNetwork)
                    .build()
                val connection = HttpConnector.FACTORY.getInstance(context).createGetConnection(uri)
                try {
                    val container = InputStreamReader(HttpConnector.openInputStream(connection)).use {
                        Gson().fromJson(it, Container::class.java)
                    }
                    container.setConfigurationID(configuration.writeKeyForAdNetwork)
                    adNetworkContainer = container
                    BatchDispatcher.getInstance(context).setup(configuration.batchEndpoint, configuration.writeKey)
                    VallavikSetupResult.Success(container)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                error(e, "initAdNetwork error")
                VallavikSetupResult.Error(e.toString())
            }
        }
    }

    companion object {
        private const val TAG = "Vallavik"

        @Volatile
        private var instance: Vallavik? = null

        fun getInstance(context: Context): Vallavik =
            instance ?: synchronized(this) {
                instance ?: Vallavik(context.applicationContext).also { instance = it }
            }

        fun debug(message: String) {
            Log.d(TAG, message)
        }

        fun info(message: String) {
            Log.i(TAG, message)
        }

        fun error(e: Throwable?, message: String) {
            Log.e(TAG, message, e)
        }
    }
}
