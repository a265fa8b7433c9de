/*
 * Abstract Hilt base that builds a fragment's dependency component lazily and injects the concrete
 * SearchRelatedFragment at most once per instance. On attach it first wraps the host context in a
 * fragment context wrapper, then casts the generated component to SearchRelatedFragmentComponent
 * and calls inject. After that, getContext and the layout inflater hand out wrapped contexts.
 * Attaching any subclass other than SearchRelatedFragment would fail the cast in injectOnce.
 */
package app.search.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.ui.search.SearchRelatedFragment;

public abstract class HiltSearchRelatedFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Created on the first attach from the base fragment's context and then kept. The Activity
     * overload of onAttach checks later attaches against it.
     */
    public ContextWrapper contextWrapper;
    /**
     * volatile so the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectOnce. The flag is set before inject runs, so the second
     * call does nothing.
     */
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

    public final void setupContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((SearchRelatedFragmentComponent) generatedComponent()).inject((SearchRelatedFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before the first attach and after the fragment detaches. Otherwise the
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        setupContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The inflater is wrapped again so views inflated for this fragment get the fragment's
        // wrapped context instead of the plain one from super.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        boolean z = true;
        super.onAttach(activity);
        ContextWrapper contextWrapper2 = this.contextWrapper;
        // A first attach has no wrapper yet and always passes. A later attach to a different
        // activity finds a wrapper tied to the old activity, so checkState throws.
        if (contextWrapper2 != null && FragmentComponentManager.findActivity(contextWrapper2) != activity) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        setupContextWrapper();
        injectOnce();
    }
}
