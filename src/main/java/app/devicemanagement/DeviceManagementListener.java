/*
 * Acts as one of two LiveData observers for DeviceManagementFragment, selected by the int given at
 * construction. As the event observer, it receives EventProperties and, for "ui/show_toast"
 * events, looks up the "msg" parameter as a string resource id and toasts the text. As the state
 * observer, it receives a DeviceManagementViewState and renders it by launching
 * subscribeUiCoroutine on the main dispatcher inside the fragment's lifecycle scope.
 */
package app.devicemanagement;

import android.content.res.Resources;
import androidx.lifecycle.Observer;
import app.common2.MessagesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DeviceManagementListener implements Observer {
    // Selects which of the merged observers this instance acts as.
    public final int branch;
    public final DeviceManagementFragment fragment;

    /**
     * A value of 0 makes this the event observer; any other value makes it the view-state
     * observer.
     */
    public DeviceManagementListener(DeviceManagementFragment deviceManagementFragment, int n2) {
        this.branch = n2;
        this.fragment = deviceManagementFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.branch) {
            case 0: {
                DeviceManagementFragment deviceManagementFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) object;
                int n3 = DeviceManagementFragment.DEFAULT_VALUE;
                // Events with any other name are ignored.
                if (Intrinsics.areEqual(eventProperties.eventName, "ui/show_toast")) {
                    Resources resources = deviceManagementFragment.getResources();
                    Object msg = eventProperties.params.get("msg");
                    // A missing or non-Integer "msg" becomes null and is then passed on as
                    // resource id 0.
                    Integer msgRes = msg instanceof Integer ? (Integer) msg : null;
                    String message = resources.getString(msgRes == null ? 0 : msgRes.intValue());
                    // An empty resolved string produces no toast.
                    if (message.length() > 0) {
                        MessagesKt.showToast(deviceManagementFragment, message);
                    }
                }
                return;
            }
            default: {
                DeviceManagementFragment deviceManagementFragment = this.fragment;
                DeviceManagementViewState deviceManagementViewState = (DeviceManagementViewState) object;
                int n2 = DeviceManagementFragment.DEFAULT_VALUE;
                Dispatchers dispatchers = Dispatchers.INSTANCE;
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                // Tying the coroutine to the fragment's lifecycle scope means it is cancelled when
                // that lifecycle is destroyed. Each state emission launches its own coroutine, and
                // this code does not cancel earlier ones.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(deviceManagementFragment), mainDispatcher, CoroutineStart.DEFAULT,
                        (scope, continuation) -> SubscribeUiCoroutineKt.subscribeUiCoroutine(scope, 0L, deviceManagementViewState, deviceManagementFragment, continuation));
                return;
            }
        }
    }
}
