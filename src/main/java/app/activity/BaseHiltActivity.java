package app.activity;

import app.common2.AppActivity;
import dorvivio.phim.tv.v2.DorviVioActivity;

public abstract class BaseHiltActivity extends AppActivity {
    public boolean injected = false;

    /**
     * Registered in the constructor so injection runs as soon as a context is available.
     */
    public BaseHiltActivity() {
        this.addOnContextAvailableListener(new ContextAvailableListener(this));
    }

    @Override
    public void inject() {
        // The flag makes repeat context callbacks harmless; the cast means only DorviVioActivity is
        // supported.
        if (!injected) {
            injected = true;
            ((ActivityInjector) this.generatedComponent()).inject((DorviVioActivity) this);
        }
    }
}
