/*
 * Connects RibbonListByTagsFragment to Hilt's generated fragment component. On attach it wraps the
 * host context in a component-aware wrapper, lazily creates a FragmentComponentManager, and
 * injects the fragment once through RibbonListByTagsInjector. getContext, the layout inflater and
 * the default ViewModel factory then go through that wrapper or component. The wrapper and the
 * injected flag are set once and never reset here.
 */
package ribbon.viewmodel;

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
import dorvivio.phim.tv.ui.ribbonlist.RibbonListByTagsFragment;

public abstract class HiltRibbonListByTagsFragmentBase extends BaseFragment implements GeneratedComponentManager {
   public ContextWrapper componentContext;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   public final void ensureContextWrapper() {
      if (this.componentContext == null) {
         // Uses super.getContext() because this class's getContext calls back into this method and
         // would recurse.
         Context baseContext = super.getContext();
         this.componentContext = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
      }
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked locking: the volatile field lets the unlocked read see a fully built
      // manager, and the lock stops two threads from each building one.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public Context getContext() {
      Context baseContext = super.getContext();
      // Before attach or after detach there is no base context, so this returns null.
      if (baseContext == null) {
         return null;
      }

      this.ensureContextWrapper();
      return this.componentContext;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   public void injectIfNecessary() {
      if (!this.injected) {
         // Set before injecting so a later attach cannot inject twice; the cast that follows needs
         // this object to be a RibbonListByTagsFragment.
         this.injected = true;
         ((RibbonListByTagsInjector)this.generatedComponent()).injectRibbonListByTagsFragment((RibbonListByTagsFragment)this);
      }

   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.componentContext;
      boolean sameActivity;
      // A wrapper from an earlier attach must belong to this same activity, otherwise
      // checkArgument throws; the first attach has no wrapper and passes.
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      Preconditions.checkArgument(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      this.injectIfNecessary();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // This overload does no same-activity check.
      this.ensureContextWrapper();
      this.injectIfNecessary();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views get a context tied to the fragment's component.
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}
