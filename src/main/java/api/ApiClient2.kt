/*
 * Creates service implementations for the interfaces in this package by building a new ApiClient
 * from a per-interface base URL, the converterFactory preferences object and the shared AppConfig,
 * then asking that client for the service. getBaseUrl picks the host and path prefix from the
 * interface's class name and can redirect them through an API_BASE_URL setting. Both factory
 * methods call it on every invocation, and nothing is cached between calls. converterFactory must
 * be assigned before either factory method runs.
 */
package api

import app.common.AppConfig
import app.prefs.AppPreferences

object ApiClient2 {
    /**
     * Must be set before create or createWithDefaultHeaders is called, because reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException. Every ApiClient
     * built here receives this same object.
     */
    lateinit var converterFactory: AppPreferences

    /**
     * Builds a fresh ApiClient on each call. An interface that getBaseUrl does not list reaches
     * the client with an empty base URL.
     */
    fun <S> create(service: Class<S>): S {
        val client = ApiClient(getBaseUrl(service), converterFactory, AppConfig.INSTANCE)

        return client.createService(service)
    }


    /**
     * Works like create, but first assigns a fixed platform and ui header pair to the client's
     * extraHeaders, and only then builds the service.
     */
    fun <S> createWithDefaultHeaders(service: Class<S>): S {
        val header = HashMap<String,String>()
       header["platform"]="android"
       header["ui"]="012021"

        val client = ApiClient(getBaseUrl(service), converterFactory, AppConfig.INSTANCE)
       client.extraHeaders = header

        return client.createService(service)
    }

    // Resolves the base URL of a service interface for the configured environment.
    fun <S> getBaseUrl(service: Class<S>): String {
        val apiEnv = AppConfig.INSTANCE["API_ENV"]
        val env = AppConfig.INSTANCE["ENV"]
        // Matches on the fully qualified class name. Several interfaces share one host. Only
        // QnetPingApi and RecommendApi look at ENV: for RecommendApi, ENV values other than
        // testing or dev drop the apiEnv prefix from the host, and QnetPingApi never uses apiEnv.
        val baseUrl:String = when (service.name) {
            DeviceApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }
            LiveCommentApi::class.java.name -> {
                "https://${apiEnv}live-comment-api.tvapp.example/"
            }
            QnetPingApi::class.java.name -> {
                if(env == "testing" || env == "dev" )"https://sandbox.msky.vn/" else "https://api.msky.vn/"
            }
            VotingApi::class.java.name -> {
                "https://${apiEnv}game-api.tvapp.example/"
            }
            ZaltevanQuizApi::class.java.name -> {
                "https://${apiEnv}game-api.tvapp.example/"
            }
            ShopApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }
            ReferralApi::class.java.name -> {
                "https://${apiEnv}referral-api.tvapp.example/"
            }
            UserProfileApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/backend/user-profile/"
            }

            SportApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }
            RecommendApi::class.java.name -> {
                if(env == "testing" || env == "dev" )"https://${apiEnv}recommend-engine.tvapp.example/api/v1/" else "https://recommend-engine.tvapp.example/api/v1/"
            }
            BillingApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }
            CalteTroApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }

            UserAccountApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }

            DorviVioApi::class.java.name -> {
                "https://${apiEnv}api.tvapp.example/"
            }
            else -> ""

       }
        // A non-empty API_BASE_URL (e.g. http://127.0.0.1:PORT/) replaces scheme and host; each
        // interface keeps its path prefix.
        val override = AppConfig.INSTANCE["API_BASE_URL"]
        // When baseUrl is empty because the interface is not listed, the empty string is returned
        // even if an override is set.
        if (override.isNotEmpty() && baseUrl.isNotEmpty()) {
            // Worked example: for UserProfileApi the URI path is /backend/user-profile/, which
            // becomes backend/user-profile/ after the leading slash is removed, and that is
            // appended to the override. The override is joined without a separator, so it must end
            // with its own slash.
            return override + java.net.URI(baseUrl).path.removePrefix("/")
        }
        return baseUrl
    }

}
