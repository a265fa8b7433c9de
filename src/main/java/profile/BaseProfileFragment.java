/*
 * Gives the profile screens a dependency component and a context bound to it. generatedComponent
 * builds the FragmentComponentManager on first use, initContextWrapper wraps the host context
 * once, and inject asks the component to fill the fragment's fields. Both onAttach overloads set
 * up the wrapper and then inject. getContext and onGetLayoutInflater hand out wrapped contexts, so
 * inflated views reach the same component.
 */
package profile;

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

import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;

/**
 * Hilt base for AddUserProfileFragment, EditUserProfileFragment and DelUserProfileFragment. The component is built lazily, the context is wrapped once and the
 * fragment is injected exactly once.
 */
public abstract class BaseProfileFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile, so a thread that reads a non-null manager without the lock sees it fully built; it
     * is written only under componentLock.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public ContextWrapper contextWrapper;
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            // Double-checked: the outer check skips the lock once the manager is set, and the
            // inner one stops two threads that both saw null from each building a manager.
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
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Wraps super.getContext(), the host's own context; calling this.getContext() here
            // would re-enter initContextWrapper while contextWrapper is still null.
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
        // The check passes when no wrapper exists yet or when the wrapper's activity is this one;
        // a wrapper from a different activity fails checkState with the message.
        if (!(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    public void inject() {
        // The flag is set before the component call, so a later attach skips injection.
        if (!this.injected) {
            this.injected = true;
            // The profile screens share this base; the add and edit screens are injected through their own
            // methods (the delete screen has nothing to inject).
            if (this instanceof AddUserProfileFragment) {
                ((ProfileEntryPoint) generatedComponent()).injectAddUserProfileFragment((AddUserProfileFragment) this);
            } else if (this instanceof EditUserProfileFragment) {
                ((ProfileEntryPoint) generatedComponent()).injectEditUserProfileFragment((EditUserProfileFragment) this);
            }
        }
    }
}
