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
import dorvivio.phim.tv.features.zaltevan_reward.RewardCollectFragment;

/**
 * Base fragment cho các màn reward/info-submit (Reward).
 */
public abstract class HiltRewardFragmentBase extends BaseFragment implements GeneratedComponentManager {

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
        // Built once from the base context of the first call and kept for the fragment's lifetime.
        // The onAttach(Activity) check depends on that.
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
        // Double-checked locking on a volatile field, so exactly one FragmentComponentManager is
        // created even with concurrent callers.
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
        // Marked before injecting so the injection runs at most once. The cast fails unless this
        // is a RewardCollectFragment.
        if (!injected) {
            injected = true;
            ((RewardCollectInjector) generatedComponent()).injectRewardCollect((RewardCollectFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null whenever there is no base context (before attach or after detach). Otherwise the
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

        // Throws if a second attach brings a different activity than the cached wrapper's.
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
        // Wrapping the inflater's context lets inflated views find the fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(baseInflater,
                                                                                   this));
    }
}
