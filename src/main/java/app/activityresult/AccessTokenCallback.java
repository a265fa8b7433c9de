/*
 * Adapts an API request's completion into a response callback: an error is forwarded as its
 * exception to onFailure, while a successful JSON body is first stored in the shared response
 * cache under the access token and only then passed to onSuccess.
 */
package app.activityresult;

import org.json.JSONObject;

import api.ApiRequest;
import api.ApiRequestError;
import api.ApiResponse;

public final class AccessTokenCallback implements ApiRequest.Callback {

    public final ApiUtils.ResponseCallback callback;
    public final String accessToken;

    public AccessTokenCallback(ApiUtils.ResponseCallback callback, String accessToken) {
        this.callback = callback;
        this.accessToken = accessToken;
    }

    @Override
    public final void onCompleted(ApiResponse response) {
        ApiUtils.ResponseCallback callback = this.callback;
        String accessToken = this.accessToken;
        ApiRequestError error = response.error;
        if (error != null) {
            callback.onFailure(error.exception);
        } else {
            ResponseCache instance = ResponseCache.INSTANCE;
            JSONObject json = response.jsonObject;
            if (json == null) {
                // A success with no JSON body fails here, before anything is cached or either
                // callback runs.
                throw new IllegalStateException("Required value was null.".toString());
            }
            ResponseCache.cache.put(accessToken, json);
            callback.onSuccess(response.jsonObject);
        }
    }
}
