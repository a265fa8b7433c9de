package app.common;

import android.content.Context;
import android.os.RemoteException;

import androidx.mediarouter.app.MediaRouteButton;

import app.cast.CastRouteProvider;
import compat.ContextHelper;
import config.FeatureConfig;
import app.remoteconfig.RemoteConfigHolder;
import routing.RouteSelector;
import runtime.Checks;
import strings.StringUtils2;
import app.ui.ViewAnimationUtils;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.cast.zzaa;
import com.google.android.gms.internal.cast.zzln;
import com.google.android.gms.internal.cast.zzr;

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
		// A null or empty merchantId falls back to the merchant carried by drmConfig.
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
		// appId is added only for providers whose name contains the checked substring; other
		// providers get no appId key.
		if (StringUtils2.contains(actualDrmProvider, "sigmadrm", false, 2)) {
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
		JSONArray warningColorArray = new JSONArray(multiProfileWarning
				.getWarningMessage().getDisplayPercent());
		// The description comes from the caller's warningMessage, while timeout and displayPercent
		// come from the profile warning.
		jsonObject.put("description", warningMessage);
		jsonObject.put("timeout",
				multiProfileWarning.getWarningMessage().getTimeout());
		jsonObject.put("displayPercent", warningColorArray);
		return jsonObject;
	}

	/**
	 * Only the two recognised tags produce an object, each from its own warning content. Any other
	 * tag, including null, returns null, so callers must check the result.
	 */
	public static final JSONObject toTaggedWarningJson(String tag,
			MultiProfileWarning multiProfileWarning) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (Checks.areEqual(tag, "k_tag")) {
			jsonObject.put("title",
					multiProfileWarning.getWarningContentTagK().getTitle());
			jsonObject.put("description",
					multiProfileWarning.getWarningContentTagK().getDescription());
			jsonObject.put("timeout",
					multiProfileWarning.getWarningContentTagK().getTimeout());
		} else if (Checks.areEqual(tag, "t18_tag")) {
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

	/**
	 * This must run on the main thread, because the checkMainThread calls below reject other
	 * threads. If the remote config turns the cast feature off, the button is hidden and left
	 * unconfigured.
	 */
	public static final void setupCastButton(
			MediaRouteButton button, 
			CastRouteProvider.CastDialogListener callback
	) {
		RemoteConfigHolder remoteConfig = RemoteConfigHolder.getInstance();
		FeatureConfig featureConfig;
		boolean castEnabled;
		// Cast stays enabled when no remote config is available
		if (remoteConfig != null && (featureConfig = remoteConfig.config) != null) {
			castEnabled = featureConfig.isEnabled("feature_google_cast");
		} else {
			castEnabled = true;
		}
		if (!castEnabled) {
			ViewAnimationUtils.hide(button);
			return;
		}
		CastRouteProvider factory = new CastRouteProvider();
		factory.listener = callback;
		Object lock = ContextHelper.LOCK;
		button.setRemoteIndicatorDrawable(
				ContextHelper.DrawableLoader.getDrawable(
						button.getContext(), 
						R.drawable.ic_cast_selector
				)
		);
		button.setAlwaysVisible(true);
		// This factory is kept only when no shared factory is created below; otherwise
		// setDialogFactory at the later step replaces it.
		button.setDialogFactory(factory);
		Context context = button.getContext();
		List<WeakReference<MediaRouteButton>> castButtons = 
				CastButtonFactory.a;
		Preconditions.checkMainThread("Must be called from the main thread.");
		boolean sdkAvailable = CastButtonFactory.a(context);
		boolean iscastAvaialble = CastButtonFactory.a(context);
		if (iscastAvaialble) {
			button.setAlwaysVisible(true);
		}
		zzaa newFactory = null;
		if (sdkAvailable) {
			// The shared factory is created lazily on first use and reused by every button set up
			// afterwards.
			if (zzaa.b == null) {
				zzaa.b = new zzaa();
			}
			newFactory = zzaa.b;
		}
		Preconditions.checkMainThread("Must be called from the main thread.");
		RouteSelector selector;
		CastContext castContext = CastContext.e(context);
		if (castContext != null) {
			Preconditions.checkMainThread("Must be called from the main thread.");
			try {
				selector = RouteSelector.fromBundle(castContext.b.zzf());
			} catch (RemoteException e) {
				CastContext.n.b(e, "Unable to call %s on %s.", "getMergedSelectorAsBundle", "zzz");
				selector = null;
			}
		} else {
			selector = null;
		}
		// The selector is applied only when a cast context exists and the remote call succeeded;
		// otherwise the button keeps its current selector.
		if (selector != null) {
			button.setRouteSelector(selector);
		}
		if (newFactory != null) {
			button.setDialogFactory(newFactory);
		}
		List<WeakReference<MediaRouteButton>> castButtons2 = 
				CastButtonFactory.a;
		((ArrayList) castButtons2).add(new WeakReference<>(button));
		com.google.android.gms.internal.cast.zzr.b(
				sdkAvailable ? 
						zzln.CAST_SDK_DEFAULT_DEVICE_DIALOG : 
						zzln.CAST_DEFAULT_MEDIA_ROUTER_DIALOG
		);
	}

	public static final DeviceRequest toDeviceRequest(Device device) {
		// device must be non-null.
		Checks.checkNotNullParameter(device, "<this>");
		return new DeviceRequest(
				device.getDeviceId(),
				device.getPlatform(),
				device.getModel());
	}
}
