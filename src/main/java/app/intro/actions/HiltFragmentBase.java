package app.intro.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base for {@link EndScreenFragment}: wraps the fragment context and injects the fragment once on attach.
 */
public abstract class HiltFragmentBase extends app.common2.BaseFragment implements GeneratedComponentManager {

    /**
     * Volatile so the double-checked read in generatedComponent() sees a fully built manager without taking the
     * lock.
     */
    public volatile FragmentComponentManager componentManager;

    public final java.lang.Object componentManagerLock = new java.lang.Object();

    public android.content.ContextWrapper contextWrapper;

    public boolean injected = false;

    @Override
    public final java.lang.Object generatedComponent() {
        // The outer check skips locking once the manager exists; the inner check stops two threads
        // from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * The flag is set before inject runs, so the second onAttach overload, or a throwing inject,
     * never triggers a second injection.
     */
    public void injectOnce() {
        if (!injected) {
            injected = true;
            ((FragmentInjector) generatedComponent()).inject((EndScreenFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Every inflation wraps the inflater in a new wrapper; contextWrapper is not reused here.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A null wrapper means first attach; otherwise the host activity must match the one the
        // wrapper was built from.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    /**
     * Returns null while the host context does not exist; otherwise the wrapped context.
     */
    @Override
    public Context getContext() {
        // Before attach or after detach there is nothing to wrap, so null is returned instead of
        // building a wrapper.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }
}
