package app.intro.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;

/**
 * Hilt base for {@link VideoIntroVersionBFragment}: wraps the fragment context and injects the fragment once on attach.
 */
public abstract class  VideoIntroFragmentHiltBase extends app.common2.BaseFragment implements ci.b_2 {

    /**
     * Volatile so that G0's unlocked first check never observes a partly constructed manager.
     */
    public volatile dagger.hilt.android.internal.managers.f_2 componentManager;

    public final java.lang.Object componentManagerLock = new java.lang.Object();

    public android.content.ContextWrapper contextWrapper;

    public boolean injected = false;

    @Override
    public final java.lang.Object G0() {
        // Double-checked locking: the lock is taken only until the manager exists, and the inner
        // check prevents a duplicate.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.f_2(this);
                }
            }
        }
        return componentManager.G0();
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper(super.getContext(), this);
        }
    }

    /**
     * injected flips before the call, so attaching through both onAttach overloads injects
     * VideoIntroVersionBFragment exactly once.
     */
    public void injectOnce() {
        if (!injected) {
            injected = true;
            ((VideoIntroInjector) G0()).inject((VideoIntroVersionBFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ai.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper around the inflater is created per call rather than sharing
        // contextWrapper.
        return LayoutInflater.from(new dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = VideoIntroFragmentHiltBase.this.contextWrapper;
        // Reattaching to a different activity than the existing wrapper holds is rejected; a null
        // wrapper passes.
        ja.f_2.c(contextWrapper == null || dagger.hilt.android.internal.managers.f_2.b(contextWrapper) == activity, "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContextWrapper();
        injectOnce();
    }

    /**
     * Returns null while neither the host context nor the wrapper exists; otherwise the wrapped context.
     */
    @Override
    public Context getContext() {
        // Without a host context or an existing wrapper, null is returned rather than wrapping a
        // null context.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }
}
