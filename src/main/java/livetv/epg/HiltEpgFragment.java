/*
 * Base fragment for EpgFragment that connects it to Dagger Hilt. generatedComponent builds the
 * FragmentComponentManager on first use under componentLock. onAttach wraps the host context and
 * then calls inject, which runs once and casts the component to EpgInjector and this to
 * EpgFragment. getContext and onGetLayoutInflater hand out wrapped contexts so lookups through
 * them reach the fragment's component, and Hilt's DefaultViewModelFactories wraps the ViewModel
 * factory.
 */
package livetv.epg;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;

public abstract class HiltEpgFragment extends BaseFragment implements GeneratedComponentManager {
    /**
     * Null until the first attach, or the first getContext call with a live host context, and
     * reused afterwards.
     */
    public ContextWrapper contextWrapper;
    /**
     * volatile makes the manager written inside the lock visible to the unlocked first check in
     * other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Called when the Hilt component is needed for injection.
     */
    @Override
    public final Object generatedComponent() {
        // Checked once without and once with the lock, so two racing callers cannot both build a
        // manager.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    /**
     * Lazily initializes the ContextWrapper if it hasn't been yet.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Reads the raw context from super, since this class's own getContext calls
            // initContextWrapper.
            Context context = super.getContext();
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
        }
    }

    /**
     * Injects this fragment through its component, once.
     */
    public void inject() {
        if (!this.injected) {
            // Marked done before the injection call, so repeated attaches skip injection even if
            // the first attempt threw.
            this.injected = true;
            EpgInjector injector = (EpgInjector) this.generatedComponent();
            EpgFragment fragment = (EpgFragment) this;
            injector.injectEpgFragment(fragment);
        }
    }

    @Override
    public Context getContext() {
        Context superContext = super.getContext();
        // Before attach or after detach, this returns null just as the plain fragment would.
        if (superContext != null) {
            // There is a context, so make sure the wrapper is set up.
            this.initContextWrapper();
            return this.contextWrapper;
        }
        // There is no context to wrap yet.
        return null;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        // Wraps the base factory so ViewModels created for this fragment go through Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before inject, and super.onAttach has already given the fragment
        // the context it wraps.
        this.initContextWrapper();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Re-attaching to a different activity is not allowed.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initContextWrapper();
        this.inject();
    }
}
