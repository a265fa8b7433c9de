package app.popup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import app.prefs.AppPreferences;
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
 * them (RemoteConfigImpl over the remote-config defaults; preferences kept in memory).
 */
public class PopupHostActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
    final Map<String, Object> prefs = new HashMap<>();
    final AppPreferences preferenceStorage = (AppPreferences) Proxy.newProxyInstance(
            AppPreferences.class.getClassLoader(), new Class<?>[]{AppPreferences.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.startsWith("set") && args != null && args.length == 1) {
                    prefs.put(name.substring(3), args[0]);
                    return null;
                }
                Object value = prefs.get(name.startsWith("get") ? name.substring(3) : name);
                if (value != null) return value;
                Class<?> type = method.getReturnType();
                if (type == String.class) return "";
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == long.class) return 0L;
                return null;
            });
    final RemoteConfigSource remoteConfigs = new RemoteConfigImpl(R.xml.remote_config_defaults, new GsonConverter(new Gson()));

    @Override
    public Object generatedComponent() {
        return new Component();
    }

    class Component implements FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentComponentBuilder,
            FragmentComponent, GeneratedComponent, ScreenInjector, DialogInjector {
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
    }
}
