/*
 * Hooks InputPinFragment into Hilt. The fragment's component comes from a FragmentComponentManager
 * made on first request, its context and layout inflater are wrapped for this fragment, and its
 * members are injected when it attaches. Each onAttach overload creates the wrapper first and then
 * calls inject, which the injected flag lets run only once.
 */
package app.multiprofile.callbacks;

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

import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;

public abstract class HiltInputPinFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Made lazily in generatedComponent with double-checked locking on componentLock; volatile so
     * a thread skipping the lock sees a complete object.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public Context getContext() {
        // Null while there is no host context (before attach or after detach). Otherwise the stored
        // wrapper is returned.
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
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a context wrapper tied to this fragment rather than the plain
        // host context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Created once from the host context and reused on every later call; super.getContext
            // keeps this from calling back into the getContext override.
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean z = true;
        // An existing wrapper must wrap the activity now attaching; a different activity makes
        // checkState fail.
        if (!(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    public void inject() {
        if (!this.injected) {
            // Flipped before injecting, so the second onAttach path does nothing; the cast means
            // only InputPinFragment can extend this base without failing on attach.
            this.injected = true;
            ((InputPinEntryPoint) generatedComponent()).injectInputPinFragment((InputPinFragment) this);
        }
    }
}
