/*
 * Gives the title restriction detail fragment its Hilt wiring. A lazily created
 * FragmentComponentManager supplies the component, and attach creates one fragment-bound context
 * wrapper and injects once through TitleRestrictionDetailFragmentInjector.injectFragment, with
 * this cast to TitleRestrictionDetailFragment. getContext and onGetLayoutInflater return
 * fragment-bound wrappers rather than the host context. ViewModels come from Hilt's fragment
 * factory built over the default factory. The class also declares navigateBackIfNoProfiles for
 * subclasses to implement.
 */
package app.restriction.ui;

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

import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment;

public abstract class TitleRestrictionDetailFragmentBase extends BaseFragment
        implements GeneratedComponentManager {

    /**
     * Volatile so that the double-checked creation in generatedComponent publishes a fully built
     * manager.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Left to subclasses; nothing in this class calls it.
     */
    public abstract void navigateBackIfNoProfiles();

    public ContextWrapper contextWrapper;

    /**
     * One-shot guard: the first inject sets it, and later calls from either onAttach overload
     * return early.
     */
    public boolean injected = false;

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
        if (contextWrapper == null) {
            Context context = super.getContext();
            // Created from the raw host context through super.getContext(), so it does not recurse
            // through the override below.
            contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, /* fragment= */ this);
        }
    }

    @Override

    public Context getContext() {
        // Returns null without a host context (before attach or after detach); otherwise the
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((                app.restriction.ui.TitleRestrictionDetailFragmentInjector)generatedComponent()).injectFragment(((TitleRestrictionDetailFragment) this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper is created before injection, so getContext returns it during injection.
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Accepts the first attach, or a reattach to the same activity the wrapper was built for;
        // anything else throws IllegalStateException.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
