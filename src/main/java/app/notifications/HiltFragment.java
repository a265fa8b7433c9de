/*
 * Supplies NotificationsFragment with a context wrapper and its injected members from a lazily
 * built fragment component. Both onAttach overloads build the wrapper and then inject, and the
 * injected flag keeps injection to a single run. getContext and the layout inflater hand out
 * wrapped contexts so lookups and inflated views reach the fragment component. initContextWrapper
 * needs the fragment attached, since it wraps super.getContext().
 */
package app.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import app.common2.BaseFragment;

import dorvivio.phim.tv.ui.notifications.NotificationsFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class HiltFragment extends BaseFragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    /**
     * volatile so that a thread passing the unlocked null check sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    // Creates the component manager lazily with double-checked locking.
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
        // Built once and reused; after a detach and a new attach the same wrapper is still
        // returned.
        if (contextWrapper == null) {
            Context superContext = super.getContext();
            contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(superContext, this);
        }

    }

    public boolean injected = false;

    public void injectMembers() {
        if (!injected) {
            // The flag is set before injecting, so when the second onAttach overload reaches here
            // it does not inject again.
            injected = true;
            ((NotificationsFragmentInjector) generatedComponent())
                    .injectFragment((NotificationsFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null whenever super.getContext() is null (before attach or after detach).
        // Otherwise the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }



    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passing the default factory through Hilt's DefaultViewModelFactories lets view models
        // created for this fragment receive injected dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectMembers();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper( super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment attached again to a different activity fails this check, because its wrapper
        // is never rebuilt.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectMembers();
    }
}
