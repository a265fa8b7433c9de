/*
 * Hilt base for BaseDialog fragments that injects the instance, cast to PopupDialogFragment,
 * through the ScreenInjector component. On attach it first wraps the host context for Hilt and
 * then injects exactly once. The fragment component manager is created on first demand under a
 * lock, and both getContext and the layout inflater hand out the Hilt-wrapped context, so inflated
 * views and view models draw on this fragment's component. A subclass that is not a
 * PopupDialogFragment fails the cast in inject.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import app.common2.BaseDialog;

public abstract class HiltBaseScreen extends BaseDialog
        implements GeneratedComponentManager {

    /**
     * Hilt wrapper around the host context; assigned once, then reused whenever a host is present.
     */
    public ContextWrapper componentContext;
    /**
     * Volatile so that a manager written inside the lock is seen fully built by unlocked readers.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Flipped before injecting, so that running both attach overloads still injects only once.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // First test without the lock, second under it; together they ensure that a single manager
        // is created across threads.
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
     * Once the wrapper exists this returns immediately; it reads the superclass context because
     * the override below calls here.
     */
    public final void initContextWrapper() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(
                    super.getContext(),
                    this
            );
        }
    }

    /**
     * The component must implement ScreenInjector, and the cast to PopupDialogFragment throws
     * ClassCastException for other subclasses.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((ScreenInjector) generatedComponent())
                    .injectScreen(
                            (PopupDialogFragment) this
                    );
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Layouts inflate through an inflater rebuilt on the Hilt fragment context rather than the
        // plain one.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(inflater, this)
        );
    }

    @Override
    public Context getContext() {
        // With no host (before attach or after detach), report no context like a plain fragment.
        if (super.getContext() == null) {
            return null;
        } else {
            initContextWrapper();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models come from Hilt's fragment factory, which wraps the superclass default
        // factory.
        return DefaultViewModelFactories.getFragmentFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context wrapper is set up before the one-time injection; repeated calls skip both
        // steps.
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On a second attach, the stored wrapper must resolve to the same activity, or checkState
        // throws IllegalStateException.
        final Context c = componentContext;
        Preconditions.checkState(
                c == null || FragmentComponentManager.findActivity(c) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained."
        );
        initContextWrapper();
        inject();
    }

}
