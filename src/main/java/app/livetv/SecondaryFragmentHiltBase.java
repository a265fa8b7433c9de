/*
 * Gives a fragment Hilt member injection and Hilt-aware contexts. On attach it wraps the host
 * context once, then injects the instance through a lazily built fragment component, at most once
 * per instance. getContext, onGetLayoutInflater and the default ViewModel factory all go through
 * Hilt, so views, lookups and ViewModels resolve against that component. The component manager is
 * built under double-checked locking on componentLock, and the volatile field makes the built
 * instance visible to other threads.
 */
package app.livetv;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class SecondaryFragmentHiltBase extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Set before the injector runs, so a later attach, or both onAttach overloads running for one
     * attach, does not inject again.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The unlocked check skips the lock once the manager exists; the recheck under the lock
        // stops two racing threads from each creating one.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * The casts need the runtime instance to be a ChannelGroupHorizontalFragment and the component
     * to implement SecondaryFragmentInjector; otherwise they throw ClassCastException.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((SecondaryFragmentInjector) generatedComponent()).injectSecondaryFragment((ChannelGroupHorizontalFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Before attach and after detach this returns null, as Fragment does. Otherwise the same
        // wrapper keeps being returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is built before inject, so injected members that ask for a context get the
        // Hilt wrapper.
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated with this inflater get the Hilt wrapper as their context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // The wrapper is never rebuilt, so a later attach must come from the same activity; any
        // other activity makes checkState throw IllegalStateException.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
