/*
 * Builds JSON payloads for playback from DRM config, live session and profile warning models. It
 * also configures a Cast route button from a remote feature flag and maps a Device to a
 * DeviceRequest. Every method is static and stands alone, with no shared state or required call
 * order.
 */
package app.common;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import app.cast.CastRouteProvider;
import androidx.core.content.ContextCompat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.remoteconfig.RemoteConfigHolder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.ui.ViewAnimationUtils;

import com.google.android.gms.cast.framework.CastButtonFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.device_management.Device;
import dorvivio.phim.tv.shared.models.device_management.DeviceRequest;
import dorvivio.phim.tv.shared.models.drm.DrmConfig;
import dorvivio.phim.tv.shared.models.live.QnetSession;
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning;

public final class PlaybackRequestsKt {

	public static final JSONObject toDrmJson(DrmConfig drmConfig, String actualDrmProvider,
			String merchantId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// A null or empty override falls back to the merchant stored in drmConfig, so callers pass
		// merchantId only when they want to replace it.
		if (merchantId == null || merchantId.length() == 0) {
			jsonObject.put("merchantId", drmConfig.getMerchant());
		} else {
			jsonObject.put("merchantId", merchantId);
		}
		jsonObject.put("userId", drmConfig.getUserId());
		jsonObject.put("sessionId", drmConfig.getSessionId());
		jsonObject.put("assetId", drmConfig.getAssetId());
		jsonObject.put("variantId", drmConfig.getVariantId());
		jsonObject.put("drmProvider", actualDrmProvider);
		// The false argument makes the match case-sensitive. Providers whose name does not contain
		// that text get no appId field at all.
		if (StringsKt.contains(actualDrmProvider, "sigmadrm", false)) {
			jsonObject.put("appId", "dorvivio");
		}
		return jsonObject;
	}

	public static final JSONObject toSessionJson(QnetSession qnetSession)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("sessionId", qnetSession.getSessionId());
		jsonObject.put("userId", qnetSession.getUserId());
		jsonObject.put("operatorId", qnetSession.getOperatorId());
		return jsonObject;
	}

	public static final JSONObject toWarningJson(
			String warningMessage,
			MultiProfileWarning multiProfileWarning
	) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The display percentages and the timeout both come from the same nested warning message.
		// The percentages are wrapped in a JSONArray so the payload carries them as a list.
		JSONArray warningColorArray = new JSONArray(multiProfileWarning
				.getWarningMessage().getDisplayPercent());
		jsonObject.put("description", warningMessage);
		jsonObject.put("timeout",
				multiProfileWarning.getWarningMessage().getTime());
		jsonObject.put("displayPercent", warningColorArray);
		return jsonObject;
	}

	public static final JSONObject toTaggedWarningJson(String tag,
			MultiProfileWarning multiProfileWarning) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Only two tags are recognised, each reading its own warning content block. Any other tag,
		// including null, yields null rather than an empty object, so callers must check the
		// result.
		if (Intrinsics.areEqual(tag, "k_tag")) {
			jsonObject.put("title",
					multiProfileWarning.getWarningContentTagK().getTitle());
			jsonObject.put("description",
					multiProfileWarning.getWarningContentTagK().getDescription());
			jsonObject.put("timeout",
					multiProfileWarning.getWarningContentTagK().getTimeout());
		} else if (Intrinsics.areEqual(tag, "t18_tag")) {
			jsonObject.put("title",
					multiProfileWarning.getWarningContent().getTitle());
			jsonObject.put("description",
					multiProfileWarning.getWarningContent().getDescription());
			jsonObject.put("timeout",
					multiProfileWarning.getWarningContent().getTimeout());
		} else {
			jsonObject = null;
		}
		return jsonObject;
	}

	public static final void setupCastButton(
			MediaRouteButton button, 
			CastRouteProvider.CastDialogListener callback
	) {
		RemoteConfigHolder remoteConfig = RemoteConfigHolder.Companion.getInstance();
		FirebaseRemoteConfig featureConfig;
		boolean castEnabled;
		// Cast stays enabled when no remote config is available
		if (remoteConfig != null && (featureConfig = remoteConfig.getConfig()) != null) {
			castEnabled = featureConfig.getBoolean("feature_google_cast");
		} else {
			castEnabled = true;
		}
		// Only a remote value of false reaches this branch. Returning here skips the drawable, the
		// visibility setting and all Cast SDK wiring.
		if (!castEnabled) {
			ViewAnimationUtils.hide(button);
			return;
		}
		CastRouteProvider factory = new CastRouteProvider();
		// The dialog listener reaches the user only through this provider, so callback fires only
		// while this factory stays on the button.
		factory.setListener(callback);
		button.setRemoteIndicatorDrawable(
				ContextCompat.getDrawable(
						button.getContext(), 
						R.drawable.ic_cast_selector
				)
		);
		// Keeps the button shown even when no cast routes have been discovered.
		button.setAlwaysVisible(true);
		// This factory is kept only when the Cast SDK offers no dialog factory of its own;
		// otherwise setUpMediaRouteButton replaces it.
		button.setDialogFactory(factory);
		// Attaches the button to the Cast framework's route selector, after the custom drawable
		// and factory are already in place.
		CastButtonFactory.setUpMediaRouteButton(button.getContext(), button);
	}

	public static final DeviceRequest toDeviceRequest(Device device) {
		// A null device fails here, with the message naming the receiver, before any of its fields
		// are read.
		Intrinsics.checkNotNullParameter(device, "<this>");
		return new DeviceRequest(
				device.getDeviceId(),
				device.getPlatform(),
				device.getModel());
	}
}
