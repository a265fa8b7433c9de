/*
 * Sets up Hilt injection for the continue-watching fragment. On attach it wraps the host context
 * in a fragment context wrapper and injects the fragment's fields once through a lazily created
 * component. getContext and the layout inflater hand out wrapped contexts, so views inflated
 * through them can reach the same component, and the view model factory goes through Hilt's
 * defaults. Re-attaching to a different activity fails a state check.
 */
package app.resume;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import dagger.hilt.internal.Preconditions;

import app.common2.BaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment;

public abstract class ContinueWatchingFragmentBase extends BaseFragment implements GeneratedComponentManager {
  /**
   * Volatile plus componentLock give double-checked locking: concurrent first calls build one
   * manager, and later calls skip the lock.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Lets both onAttach overloads call injectOnce while the fields are injected only on the first
   * call.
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

  public final void setupContextWrapper() {
    // Built once and kept, so a re-attach reuses the old wrapper; onAttach(Activity) checks that
    // it still belongs to the same activity.
    if (contextWrapper == null) {
      Context parentContext = super.getContext();
      contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(parentContext, this);
    }
  }

  public void injectOnce() {
    if (!injected) {
      // Set before injecting, so if inject throws the flag stays true and injection is not
      // retried.
      injected = true;
      ((ContinueWatchingInjector) generatedComponent()).inject((ContinueWatchingFragment) this);
    }
  }

  public ContextWrapper contextWrapper;

  @Override
  public Context getContext() {
    // Without a parent context (before attach or after detach), return null rather than wrap null.
    if (super.getContext() == null) {
      return null;
    }
    setupContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    setupContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context so views inflated for this fragment can find the fragment's
    // component.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // First attach: no wrapper, passes. Re-attach to the same activity passes and reuses the
    // wrapper; to another activity it throws IllegalStateException.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    injectOnce();
  }
}
