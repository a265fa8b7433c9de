/*
 * Connects ForgotPassFragment to Hilt. A lazily created FragmentComponentManager supplies the
 * component, the host context and the layout inflater are wrapped for this fragment, and members
 * are injected on attach. Both onAttach overloads build the context wrapper before inject, and the
 * injected flag limits injection to one run.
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

import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment;

public abstract class HiltForgotPassFragmentBase extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Created on first use in generatedComponent under componentLock; volatile so the unlocked
     * null check there sees a fully built instance.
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
        // Returns null whenever the fragment has no host context (before attach or after detach).
        // Otherwise the wrapper is returned.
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
        // Views inflated by this fragment get a context wrapper made by FragmentComponentManager
        // for it, not the bare host context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Built from the host context on the first call and reused afterwards;
            // super.getContext avoids re-entering the getContext override above.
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
        // A wrapper left from an earlier attach must belong to this same activity, or checkState
        // fails and attaching stops.
        if (!(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    public void inject() {
        if (!this.injected) {
            // Set before the call, so whichever onAttach overload runs later skips injection; the
            // cast lets only ForgotPassFragment extend this base without failing here.
            this.injected = true;
            ((ForgotPassEntryPoint) generatedComponent()).injectForgotPassFragment((ForgotPassFragment) this);
        }
    }
}
