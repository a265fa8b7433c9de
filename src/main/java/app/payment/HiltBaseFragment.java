package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.common2.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;

/**
 * Hilt base for {@link TVODPaymentResultFragment}: wraps the fragment context and injects the
 * fragment through its generated component once it is attached.
 */
public abstract class HiltBaseFragment extends BaseFragment
    implements GeneratedComponentManager<Object> {
  /** Created lazily and never cleared; getContext() returns it only while attached. */
  @Nullable public ContextWrapper contextWrapper;

  /**
   * Both onAttach overloads call inject(), so this flag turns the second call into a no-op.
   */
  public boolean injected = false;

  // Lock guarding the lazy creation of the component manager
  public final Object componentLock = new Object();

  /**
   * Volatile is what makes the double-checked creation below correct: other threads never see a
   * partly built manager.
   */
  public volatile FragmentComponentManager componentManager;

  @Override
  public final Object generatedComponent() {
    // The first check skips the lock on every call after the manager exists. The second check
    // stops two racing threads from each building one.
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
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  /** Injects this fragment through the generated component, only once. */
  public void inject() {
    if (!injected) {
      injected = true;
      ((TVODPaymentResultListener) generatedComponent()).onResultFragmentReady((TVODPaymentResultFragment) this);
    }
  }

  @Override
  @Nullable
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
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The wrapper is built before inject() so the context is already wrapped when injection runs.
    initContextWrapper();
    inject();
  }

  /**
   * Returns an inflater whose context is wrapped so that inflated views can reach this fragment.
   */
  @Override
  @NonNull
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(
        FragmentComponentManager.createContextWrapper(layoutInflater, /* parent= */ this));
  }

  /**
   * Attaches to the given activity; fails if a context wrapper from a different activity is
   * already present.
   */
  @Deprecated
  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // Read once so the check and initContextWrapper() see the same value.
    ContextWrapper wrapper = contextWrapper;
    // A wrapper bound to another activity means the fragment instance was reused across
    // activities. Attaching then fails instead of mixing components.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContextWrapper();
    inject();
  }
}
