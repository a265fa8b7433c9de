/*
 * Supplies the popups' injected fields in tests without a full app component. generatedComponent
 * lazily creates the preference storage and returns a Component that is at once the builder entry
 * point, the builder and the fragment component, so every builder step returns that same object.
 * Its inject methods copy the activity's one preference storage and one remote-config source into
 * the popup's fields, so every popup shown in one activity shares them. PlayerErrorDialog receives
 * only the preference storage.
 */
package app.popup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.remoteconfig.GsonConverter;
import app.remoteconfig.RemoteConfigImpl;
import app.remoteconfig.RemoteConfigSource;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dorvivio.phim.tv.R;

/**
 * Test host standing in for the app's @AndroidEntryPoint activity while app.base2's component is out of
 * the build: its fragment component fills the popups' @Inject fields the way the app module provides
 * them (UserPreferences, RemoteConfigImpl over the remote-config defaults).
 */
public class PopupHostActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    /**
     * Null until the first generatedComponent call, then reused by every Component this activity
     * returns.
     */
    AppPreferences preferenceStorage;
    /**
     * Built once per activity from the XML defaults with a Gson converter; each injected popup
     * receives this same instance.
     */
    final RemoteConfigSource remoteConfigs = new RemoteConfigImpl(R.xml.remote_config_defaults, new GsonConverter(new Gson()));

    @Override
    public Object generatedComponent() {
        // Created here rather than in a field initializer because getApplicationContext needs the
        // activity's base context, which is only attached after construction.
        if (preferenceStorage == null) preferenceStorage = new UserPreferences(getApplicationContext());
        // A new Component on each call, but each one reads the outer activity's fields, so the
        // injected values are identical.
        return new Component();
    }

    class Component implements FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentComponentBuilder,
            FragmentComponent, GeneratedComponent, ScreenInjector, DialogInjector, BottomSheetInjector {
        /**
         * The fragment passed to fragment() is ignored, so every fragment gets the same injection.
         */
        @Override public FragmentComponentBuilder fragmentComponentBuilder() { return this; }
        @Override public FragmentComponentBuilder fragment(Fragment fragment) { return this; }
        @Override public FragmentComponent build() { return this; }

        @Override public void injectScreen(PopupDialogFragment popup) {
            popup.preferenceStorage = preferenceStorage;
            popup.remoteConfigs = remoteConfigs;
        }

        @Override public void injectDialog(PopupDialog popup) {
            popup.preferenceStorage = preferenceStorage;
            popup.remoteConfigs = remoteConfigs;
        }

        @Override public void injectBottomSheet(PlayerErrorDialog dialog) {
            // Only the preference storage is set, so this dialog's remote-config field is left as
            // it was.
            dialog.preferenceStorage = preferenceStorage;
        }
    }
}
