package app.ui.otp;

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

import app.common2.BaseFragment;

import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;

// Lớp gốc Hilt cho AuthenOtpFragment
public abstract class BaseAuthenOtpFragment extends BaseFragment implements GeneratedComponentManager {
	// FragmentComponentManager quản lý component của riêng fragment này
	public volatile FragmentComponentManager componentManager;

	// Context bọc của Hilt, trả về từ getContext()
	public ContextWrapper contextWrapper;

	/**
	 * Guards creation so that only one FragmentComponentManager is ever built.
	 */
	public final Object componentLock = new Object();

	// Lần đầu inject, bỏ qua lần sau
	public boolean injected = false;

	// Nếu đã gán ctx trước đó, bỏ qua
	public final void initContextWrapper() {
		// Reached only after attach, or from getContext once super has a context.
		if (contextWrapper == null) {
			Context source = super.getContext();
			contextWrapper = FragmentComponentManager.createContextWrapper(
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
			// Both casts throw unless the component implements AuthenOtpFragmentInjector and this
			// is an AuthenOtpFragment.
			AuthenOtpFragmentInjector injector = (AuthenOtpFragmentInjector) generatedComponent();
			injector.inject((AuthenOtpFragment)this);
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
