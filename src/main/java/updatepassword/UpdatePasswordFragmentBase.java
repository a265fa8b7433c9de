/*
 * Attaches this fragment to its injection component. On attach it wraps the host context and
 * injects the fragment once through the component, cast to UpdatePasswordFragmentInjector. The
 * component manager is built lazily, guarded by componentLock. A single cached context wrapper
 * backs getContext() while attached. Inflated views and view models also go through the component.
 */
package updatepassword;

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

import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;

/**
 * Base class for Hilt Android Fragments.
 */
public abstract class UpdatePasswordFragmentBase extends BaseFragment implements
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
    // The first check skips locking once the manager exists; the check inside the lock stops two
    // threads that both saw null from creating two.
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
      // Made only while contextWrapper is null and then reused; super.getContext() has to be
      // non-null, so callers run super.onAttach first.
      contextWrapper = FragmentComponentManager.createContextWrapper(baseContext, this);
    }
  }

  public void inject() {
    if (!injected) {
      // Setting the flag first makes the later onAttach call of inject() a no-op.
      injected = true;
      ((UpdatePasswordFragmentInjector) generatedComponent()).inject((UpdatePasswordFragment) this);
    }
  }

  /**
   * Returns null before attach and after detach; otherwise the cached wrapper is returned.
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
    // DefaultViewModelFactories receives the superclass factory as its delegate.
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
    // A new wrapper around the inflater is created on each call, separate from the cached
    // contextWrapper.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes when no wrapper exists yet or the cached one resolves to this same activity; a
    // different activity makes checkState throw, since the old wrapper would be kept.
    boolean hasContextWrapper = contextWrapper == null
        || FragmentComponentManager.findActivity(contextWrapper) == activity;
    Preconditions.checkState(hasContextWrapper,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
