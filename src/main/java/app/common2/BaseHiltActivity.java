package app.common2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

// Lớp gốc Hilt cho AppActivity
public abstract class BaseHiltActivity extends AppCompatActivity implements GeneratedComponentManager {

	/**
	 * Volatile so the unlocked null check sees a fully built manager.
	 */
	public volatile ActivityComponentManager componentManager;
	public final Object componentLock = new Object();
	public boolean injected = false;

	public BaseHiltActivity() {
		// Inject khi context của activity sẵn sàng
		this.addOnContextAvailableListener(new ActivityContextListener(this));
	}

	// Cũng y hệt BaseHiltFragment generatedComponent
	@Override
	public final Object generatedComponent() {
		if (componentManager == null) {
			// Chỉ cho phép 1 thread tạo bộ quản lý
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new ActivityComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

	// Chỉ inject một lần
	public void injectOnce() {
		if (!injected) {
			// The flag is set before inject, so a throwing inject is not retried.
			injected = true;
			((ActivityInjector) generatedComponent()).inject((AppActivity) this);
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt supplies view models and wraps the default factory as a fallback.
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
