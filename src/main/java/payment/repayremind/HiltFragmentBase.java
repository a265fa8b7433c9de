/*
 * Supplies Hilt member injection for a fragment built on BaseFragment. The component manager is
 * created lazily, and a Hilt context wrapper replaces the fragment's context and layout inflater.
 * Either onAttach overload first builds the wrapper and then injects, so dependencies are
 * available once the fragment is attached. The cast in inject means only a RepayRemindFragment
 * subclass can be injected without a ClassCastException.
 */
package payment.repayremind;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import app.common2.BaseFragment;

import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;

public abstract class HiltFragmentBase extends BaseFragment
  implements GeneratedComponentManager {
  public ContextWrapper contextWrapper;

  public boolean injected = false;

  /**
   * Volatile so the double-checked locking in generatedComponent sees a fully built manager; lock
   * guards its one-time creation.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object lock = new Object();

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  public final void initContextWrapper() {
    if (contextWrapper == null) {
      // Created once and then kept, so the base context present at the first call is the one
      // wrapped and later calls return the same wrapper.
      contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  public void inject() {
    // The flag limits injection to one run, even though both onAttach overloads and any repeated
    // attach call this method.
    if (!injected) {
      injected = true;
      ((RepayRemindFragmentInjector) generatedComponent()).inject((RepayRemindFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // Null whenever the base context is gone (before attach or after detach). Otherwise the
    // wrapper is returned.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the base factory with Hilt's, so view models obtained through the default provider can
    // be Hilt-injected.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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
    return LayoutInflater
      .from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper created for another activity means the fragment was retained across hosts.
    Preconditions.checkState(contextWrapper == null
      || FragmentComponentManager.findActivity(contextWrapper) == activity,
      "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
