package app.talsaria;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.Preconditions;
import app.common2.BaseFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;

/**
 * Base fragment cho các màn reward/info-submit (Form).
 */
public abstract class HiltFormFragmentBase extends BaseFragment implements GeneratedComponentManager {

    /**
     * ComponentManager của Hilt (tạo lười khi cần)
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * Khoá an toàn khi tạo componentManager
     */
    public final Object componentLock = new Object();

    /**
     * ComponentContext gắn với fragment này
     */
    public ContextWrapper componentContext;

    /**
     * Cờ inject một lần duy nhất
     */
    public boolean injected = false;

    /**
     * Gắn context của fragment vào ComponentContext cache (nếu chưa có).
     */
    public final void initComponentContext() {
        // The wrapper is built only once, from the context present at that moment. Later calls
        // keep it, so the onAttach(Activity) check compares against the first attach.
        if (componentContext == null) {
            Context baseContext = super.getContext();
            componentContext = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(baseContext, this);
        }
    }

    /**
     * Trả về component do Hilt sinh cho fragment này.
     */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The volatile field lets the outer read skip the lock, and the
        // lock ensures only one FragmentComponentManager per fragment.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * INJECT FRAGMENT CỤ THỂ (khác nhau giữa Form/Result/Reward)
     * - Kiểu tham số phải là đúng fragment.
     * - Đảm bảo chỉ inject một lần.
     */
    public void injectFragment() {
        // The flag is set before injecting, so a nested call cannot inject again. The cast needs
        // this to be an InfoSubmitFormFragment, otherwise it throws ClassCastException.
        if (!injected) {
            injected = true;
            ((InfoSubmitFormInjector) generatedComponent()).injectFormFragment((InfoSubmitFormFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null whenever nothing is attached (before attach or after detach). Otherwise the
        // cached wrapper is returned.
        if (super.getContext() == null) {
            return null;
        } else {
            initComponentContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails if this fragment is attached again to a different activity than the one its cached
        // wrapper holds.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments " +
                        "should not be retained.");
        initComponentContext();
        injectFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initComponentContext();
        injectFragment();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater's context is wrapped so views inflated here can resolve the fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseInflater,
                                                                                   this));
    }
}
