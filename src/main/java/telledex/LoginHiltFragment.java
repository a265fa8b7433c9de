/*
 * Gives the login screen its dependency injection. A lazily created component manager supplies the
 * component. On the first attach, the host context is wrapped and the concrete LoginFragment is
 * passed to the component's callback. Both getContext and the layout inflater return wrapped
 * contexts, so views and lookups reach the fragment's component. The default view model factory is
 * routed through DefaultViewModelFactories. Both onAttach overloads run the same wrap-then-inject
 * order, and the injected flag makes any later call do nothing.
 */
package telledex;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class LoginHiltFragment
extends BaseFragment
implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Double-checked creation under componentManagerLock; volatile makes the manager built by one
     * thread visible to the others.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Wraps once and then reuses the wrapper, so the activity captured here is the one
     * onAttach(Activity) compares against.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * The flag is set first, so both onAttach overloads can call inject and the callback still
     * runs only once. The casts require the component to implement LoginFragmentCallback and this
     * object to be a LoginFragment.
     */
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((LoginFragmentCallback) this.generatedComponent()).onLoginFragmentReady((LoginFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Before attach or after detach there is no base context, so null is returned instead of a
        // wrapper around null.
        if (super.getContext() == null) {
            return null;
        }
        this.ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextWrapper();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // A fresh wrapper is made for every inflater request, so inflated views resolve through
        // the fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Throws IllegalStateException when the fragment already has a wrapper for one activity
        // and is then attached to another.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.inject();
    }
}
