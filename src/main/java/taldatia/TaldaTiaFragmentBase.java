/*
 * Hooks this fragment into its injection component: on attach it wraps the host context and
 * injects the fragment once through the component, cast to TaldaTiaFragmentInjector. The component
 * manager is built lazily under a lock. The context wrapper is cached and returned by later
 * getContext() calls. Layout inflation and view-model creation are both routed through the
 * component.
 */
package taldatia;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import app.common2.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;

/**
 * Base class for Hilt Android Fragments.
 */
public abstract class TaldaTiaFragmentBase extends BaseFragment implements
    GeneratedComponentManager {
  // ContextWrapper instance for this Fragment.
  public ContextWrapper contextWrapper;

  // Generated component for Hilt injection. Lazy initialized for thread-safety.
  public volatile FragmentComponentManager componentManager;

  // Lock required for lazy initialization.
  public final Object componentLock = new Object();

  // Boolean flag used to ensure inject() is only called once.
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    // The unlocked read skips the lock once the manager exists; the second check inside the lock
    // stops two racing threads from each creating one.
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
      Context baseContext = super.getContext();
      // Created only once and then reused; super.getContext() must already be non-null, which is
      // why both onAttach overloads call super.onAttach first.
      contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
    }
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so a second call, for example from the other onAttach overload, does
      // nothing.
      injected = true;
      ((TaldaTiaFragmentInjector) generatedComponent()).inject((TaldaTiaFragment) this);
    }
  }

  /**
   * Returns null before attach and after detach; otherwise the wrapper is returned.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to DefaultViewModelFactories as its delegate rather than
    // returning it directly.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Builds a new wrapper around the inflater on each call instead of using the cached
    // contextWrapper.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // True when no wrapper exists yet or the cached one belongs to this same activity; otherwise
    // checkState throws, because the cached wrapper would still point at the earlier host.
    boolean hasContextWrapper = contextWrapper == null
        || FragmentComponentManager.findActivity(contextWrapper) == activity;
    Preconditions.checkState(hasContextWrapper,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
