package app.caltetro;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import app.common2.BaseDialog;

/**
 * Hilt base for CalteTroDialog. It wraps the context, builds a per-fragment component and
 * injects on attach.
 */
public abstract class BaseHiltFragment extends BaseDialog implements GeneratedComponentManager {
	// FragmentComponentManager quản lý component của riêng fragment này
	public volatile FragmentComponentManager componentManager;

	// Context bọc của Hilt, trả về từ getContext()
	public ContextWrapper contextWrapper;

	public final Object componentLock = new Object();

	// Lần đầu inject, bỏ qua lần sau
	public boolean injected = false;

	// Nếu đã gán ctx trước đó, bỏ qua
	public final void initContextWrapper() {
		if (contextWrapper == null) {
			Context source = super.getContext();
			contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(
					source, this
			);
		}
	}

	@Override
	public final Object generatedComponent() {
		// Mỗi fragment có bộ quản lý riêng
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

	/**
	 * Inject a single time.
	 */
	public void injectOnce() {
		// The flag is set before inject, so a throwing inject is not retried and the second
		// onAttach overload does nothing.
		if (!injected) {
			injected = true;
			// Both casts throw unless the component implements FragmentInjector and this is a
			// CalteTroDialog.
			FragmentInjector injector = (FragmentInjector) generatedComponent();
			injector.inject((CalteTroDialog)this);
		}
	}

	@Override
	public Context getContext() {
		// Without a host context (before attach or after detach), return null. Otherwise the
		// wrapper is returned.
		if (super.getContext() == null) {
			return null;
		}
		initContextWrapper();
		return contextWrapper;
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
		// Inflated views get a context tied to this fragment, not just the host.
		return LayoutInflater.from(
				FragmentComponentManager.createContextWrapper(original, this));
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextWrapper();
		// The wrapper must exist before injecting.
		injectOnce();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = contextWrapper;

		// Passes on first attach or on reattach to the same activity. A different activity throws.
		Preconditions.checkState(
				wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
		   "onAttach called multiple times with different Context! Hilt Fragments"
						+ " should not be retained.");
		initContextWrapper();
		injectOnce();
	}
}
