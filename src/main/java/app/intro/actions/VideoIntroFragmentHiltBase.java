/*
 * Provides Hilt wiring for VideoIntroVersionBFragment. A FragmentComponentManager is built lazily,
 * the fragment's context and layout inflater are wrapped through it, and the fragment is injected
 * through VideoIntroInjector once, on its first attach. Both onAttach overloads run
 * initContextWrapper before injectOnce, so the wrapper already exists when injection happens.
 */
package app.intro.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base for {@link VideoIntroVersionBFragment}: wraps the fragment context and injects the fragment once on attach.
 */
public abstract class  VideoIntroFragmentHiltBase extends app.common2.BaseFragment implements GeneratedComponentManager {

    /**
     * Volatile so that generatedComponent()'s unlocked first check never observes a partly constructed manager.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Guards the creation of componentManager so that concurrent callers build only one.
     */
    public final java.lang.Object componentManagerLock = new java.lang.Object();

    public android.content.ContextWrapper contextWrapper;

    /**
     * Set before injecting, so the two onAttach overloads and any repeat attach inject at most
     * once per instance.
     */
    public boolean injected = false;

    @Override
    public final java.lang.Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        // After the first call the manager is reused, and only its generatedComponent() is
        // returned.
        return componentManager.generatedComponent();
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            // super.getContext() is used here because this class's getContext() calls back into
            // initContextWrapper.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public void injectOnce() {
        if (!injected) {
            injected = true;
            ((VideoIntroInjector) generatedComponent()).inject((VideoIntroVersionBFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models obtained through the default factory come from Hilt's fragment factory,
        // which wraps the inherited factory.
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
        // Inflated views get a context wrapped by FragmentComponentManager, the same as
        // getContext() returns.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = VideoIntroFragmentHiltBase.this.contextWrapper;
        // A fragment reattached to a different activity from the one its existing wrapper belongs
        // to fails this check with the given message. A first attach has no wrapper yet and
        // passes.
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
        // Without a host context, null is returned rather than wrapping a null context.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }
}
