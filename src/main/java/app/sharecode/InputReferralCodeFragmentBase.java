/*
 * Sets up Hilt injection for the referral-code input fragment. Attaching wraps the host context in
 * a fragment context wrapper and injects the fields once through a component created on first use.
 * The wrapped context is returned by getContext and used by the layout inflater, so inflated views
 * can reach the same component, and view models get Hilt's default factory. A re-attach to another
 * activity is rejected by a state check.
 */
package app.sharecode;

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

import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment;

public abstract class InputReferralCodeFragmentBase extends BaseFragment implements GeneratedComponentManager {
  /**
   * Volatile with componentLock forms double-checked locking, so racing first calls still create a
   * single manager.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  /**
   * Lets both onAttach overloads call injectOnce while injection happens once per fragment
   * instance.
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
    // Created on the first call and never replaced, so a later attach keeps the wrapper of the
    // first host activity.
    if (contextWrapper == null) {
      Context parentContext = super.getContext();
      contextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(parentContext, this);
    }
  }

  public void injectOnce() {
    if (!injected) {
      // The flag flips before inject runs, so a failing inject is not attempted a second time.
      injected = true;
      ((InputReferralCodeInjector) generatedComponent()).inject((InputReferralCodeFragment) this);
    }
  }

  public ContextWrapper contextWrapper;

  @Override
  public Context getContext() {
    // Nothing is attached (before attach or after detach), so return null instead of wrapping a
    // null context.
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
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapped for this fragment, so they can look up its component.
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Passes when no wrapper exists yet or when the wrapper's activity is the one being attached;
    // any other activity throws IllegalStateException.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    setupContextWrapper();
    injectOnce();
  }
}
