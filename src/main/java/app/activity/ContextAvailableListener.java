package app.activity;

import android.content.Context;

/**
 * Ignores the context it receives and only triggers the owner's one-time injection.
 */
public class ContextAvailableListener implements f.b_2 {
    public final BaseHiltActivity owner;

    public ContextAvailableListener(BaseHiltActivity owner) {
        this.owner = owner;
    }

    @Override
    public void a(Context context) {
        this.owner.inject();
    }
}
