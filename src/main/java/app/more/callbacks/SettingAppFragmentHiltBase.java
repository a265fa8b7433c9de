/*
 * Hilt base for SettingAppFragment, keeping the fragment's wrapped context, its lazily built
 * component manager and a one-shot injection flag. On attach the base context is wrapped once and
 * the fragment injected through SettingAppInjector.inject; the shared fields make repeated calls
 * no-ops. Contexts and inflaters handed out are fragment wrappers, and the default ViewModel
 * factory goes through Hilt's fragment factories.
 */
package app.more.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dorvivio.phim.tv.ui.more.SettingAppFragment;

public abstract class SettingAppFragmentHiltBase extends BaseFragment implements GeneratedComponentManager<Object> {
	public ContextWrapper injectedContext;

	public volatile FragmentComponentManager componentManager;
	public final Object componentLock = new Object();
	/**
	 * Raised before inject is called, so the fragment is injected at most once even across both
	 * onAttach overloads.
	 */
	public boolean injected = false;

	// Creates the component manager lazily, guarded by double-checked locking.
	@Override
	public final Object generatedComponent() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

	public final void initContextWrapper() {
		if (injectedContext == null) {
			Context context = super.getContext();
			// Built from super.getContext, since this class's getContext calls back into this
			// method; the cast narrows Hilt's return to its fragment wrapper type.
			injectedContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
		}
	}

	public void inject() {
		if (!injected) {
			injected = true;
			((SettingAppInjector) generatedComponent())
					.inject(((SettingAppFragment) this));
		}
	}

	@Override
	public Context getContext() {
		// Null whenever the base context is gone (before attach or after detach). Otherwise the
		// cached wrapper is returned.
		if (super.getContext() == null) {
			return null;
		}
		initContextWrapper();
		return injectedContext;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initContextWrapper();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater superInflater = super.onGetLayoutInflater(bundle);
		return LayoutInflater.from(
				FragmentComponentManager.createContextWrapper(
						superInflater,
						this
				)
		);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = injectedContext;
		// Fails with IllegalStateException if an existing wrapper belongs to a different activity
		// than the one now attaching.
		Preconditions.checkState(
				wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);
		initContextWrapper();
		inject();
	}
}
