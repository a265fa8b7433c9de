/*
 * Base class for the multi-reminder fragment that wires it into Hilt. It lazily builds a
 * FragmentComponentManager, wraps the host context in a fragment context wrapper, and injects the
 * fragment once through ReminderInjector. Both onAttach overloads set up the wrapper before
 * injecting, and getContext and onGetLayoutInflater hand out the wrapped context instead of the
 * raw host.
 */
package app.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class BaseMultiReminderFragment extends BaseFragment implements GeneratedComponentManager {
    /**
     * Volatile so that the unsynchronized first null check in generatedComponent sees a fully
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public ContextWrapper contextWrapper;
    /**
     * Set before the injector runs so that repeated attaches inject only once; nothing resets it.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock is taken only while the manager is still null, so a
        // single manager is created even under concurrent first calls.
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
            // Built only once from the raw host context, so later calls keep the first wrapper;
            // the activity check in onAttach(Activity) relies on this.
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void inject() {
        if (!this.injected) {
            // The casts assume the component implements ReminderInjector and this is a
            // TvodLiveMultiReminderFragment; otherwise a ClassCastException is thrown after the
            // flag is already set.
            this.injected = true;
            ((ReminderInjector) this.generatedComponent()).injectMultiReminder((TvodLiveMultiReminderFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null whenever there is no host context (before attach or after detach).
        // Otherwise the wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        this.initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context so that views inflated for this fragment resolve
        // dependencies through the fragment component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean sameActivity = true;
        // Only a re-attach with an existing wrapper is checked; a wrapper whose activity differs
        // from the new one makes checkState fail.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }

        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        this.inject();
    }
}
