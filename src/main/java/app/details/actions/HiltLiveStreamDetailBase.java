/*
 * Connects a live-stream detail fragment to Hilt. A lazily built FragmentComponentManager supplies
 * the fragment's component, and the host context and layout inflater are wrapped so lookups reach
 * that component. ViewModels come from Hilt's factory. On attach the wrapper is built first, then
 * the component is cast to LiveStreamDetailInjector and injects the fragment once.
 */
package app.details.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import app.common2.BaseFragment;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;

public abstract class HiltLiveStreamDetailBase extends BaseFragment implements GeneratedComponentManager {

   public ContextWrapper fragmentContextWrapper;
   public volatile FragmentComponentManager componentManager;
   public final Object componentLock = new Object();
   public boolean injected = false;

   @Override
   public final Object generatedComponent() {
      // Double-checked locking: the outer read avoids the lock once the manager exists, and the
      // inner read stops two racing threads from each creating one.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   public final void initContextWrapper() {
      if (this.fragmentContextWrapper == null) {
         Context context = super.getContext();
         // Built once from the attached base context and reused by every later getContext call, so
         // callers keep getting the same wrapper.
         this.fragmentContextWrapper = (FragmentContextWrapper) FragmentComponentManager.createContextWrapper(context, this);
      }
   }

   public void inject() {
      if (!this.injected) {
         // The flag is set before the call, so later attach callbacks skip injection and a failed
         // injection is not retried. The cast needs the concrete subclass to be a
         // LiveStreamDetailFragment.
         this.injected = true;
         ((LiveStreamDetailInjector) this.generatedComponent()).inject((LiveStreamDetailFragment) this);
      }
   }

   @Override
   public Context getContext() {
      // Null before attach and after detach; otherwise the wrapper is returned.
      if (super.getContext() == null) {
         return null;
      } else {
         this.initContextWrapper();
         return this.fragmentContextWrapper;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      // Fragment.onAttach(Context) forwards to onAttach(Activity) when an activity hosts the
      // fragment, so the two calls below usually find their work already done.
      super.onAttach(context);
      this.initContextWrapper();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.fragmentContextWrapper;
      // A wrapper from an earlier attach must resolve to this same activity. A retained instance
      // reattached to another activity fails here with the message below.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContextWrapper();
      this.inject();
   }
}
