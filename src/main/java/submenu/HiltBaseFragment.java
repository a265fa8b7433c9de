/*
 * Hilt base class for ContentBrowsingFragment. It wraps the host context in a fragment context
 * wrapper, creates the generated component manager lazily and injects the fragment once when it is
 * attached. Both onAttach overloads build the wrapper before injecting, and getContext and the
 * layout inflater hand out wrapped contexts. The Activity overload also checks that a repeat
 * attach uses the same activity as the existing wrapper.
 */
package submenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;

import app.common2.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;

public abstract class HiltBaseFragment extends BaseFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    /**
     * Set before the injector call, so injection runs at most once per instance even when both
     * onAttach overloads run.
     */
    public boolean injected = false;

    /**
     * Double-checked locking: volatile makes a manager created under componentLock visible to
     * other threads without locking on every call.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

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

    /**
     * Built from the base class context rather than the overridden getContext, and never rebuilt
     * here once it is set.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void injectFragment() {
        if (!injected) {
            injected = true;
            ((ContentBrowsingFragmentInjector) generatedComponent()).injectContentBrowsingFragment((ContentBrowsingFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before attach and after detach. Otherwise it returns the wrapper.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base factory so that ViewModels requested through it go through Hilt's
        // fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context that wraps the inflater's own context
        // together with this fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(result, this));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = contextWrapper;
        // A repeat attach to a different activity fails this check. A first attach has no wrapper
        // yet and always passes.
        Preconditions.checkState(currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectFragment();
    }
}
