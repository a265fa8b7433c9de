/*
 * Connects this fragment to its injection component. When it attaches, it wraps the host context
 * and injects the fragment a single time through the component, cast to
 * ChangePasswordFragmentInjector. The component manager is created lazily under componentLock. The
 * context wrapper, made once, is what getContext() returns while the fragment is attached.
 * Inflated views and view models are also routed through the component.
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

import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;

/**
 * Base class for Hilt Android Fragments.
 */
public abstract class ChangePasswordFragmentBase extends BaseFragment implements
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
    // Double-checked creation: the volatile read avoids locking after the first call, and the
    // inner check keeps two threads from each building a manager.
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
      // Kept for the fragment's lifetime once set; this reads super.getContext(), so it must run
      // after super.onAttach has supplied a host.
      contextWrapper = FragmentComponentManager.createContextWrapper(baseContext, this);
    }
  }

  public void inject() {
    if (!injected) {
      // The flag flips before the injector call, so both onAttach overloads can call inject() and
      // injection still happens once.
      injected = true;
      ((ChangePasswordFragmentInjector) generatedComponent()).inject((ChangePasswordFragment) this);
    }
  }

  /**
   * Null before attach and after detach; otherwise the cached wrapper is returned.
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
    // The superclass factory is handed over as the delegate for the factory returned here.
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
    // Each call wraps the inflater anew; the cached contextWrapper is not used here.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper tied to a different activity fails checkState with the message below; a first
    // attach, with no wrapper yet, always passes.
    boolean hasContextWrapper = contextWrapper == null
        || FragmentComponentManager.findActivity(contextWrapper) == activity;
    Preconditions.checkState(hasContextWrapper,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
