/*
 * Action mode backed by an ActionBarContextView: title, subtitle and custom view calls are
 * forwarded to that view, while menu events and lifecycle steps go to the supplied callback. The
 * constructor builds a MenuBuilder on the context view's context. When that menu reports an item
 * selection or a mode change, the callback's onActionItemClicked or onPrepareActionMode runs.
 * finish reports destruction to the callback at most once, and the custom view is held only
 * weakly.
 */
package app.actionbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode
extends OptionAdapter
implements MenuBuilder.Callback {

    /**
     * Used only to resolve string resource ids for the title and subtitle; the menu is built on
     * the context view's own context instead.
     */
    public Context context;
    public ActionBarContextView contextView;

    public OptionAdapter.Callback callback;

    /**
     * Weak reference, so the mode does not keep a view alive on its own; null when no custom view
     * is set.
     */
    public WeakReference<View> customViewRef;

    public MenuBuilder menu;
    public boolean finished;

    public ContextActionMode(Context context,
            ActionBarContextView contextView, OptionAdapter.Callback callback, boolean hasSubmenu
    ) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        menu = new MenuBuilder(contextView.getContext());
        menu.l = 1;
        menu.e = this;
    }

    /*- MenuBuilder.Callback -*/
    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // Item clicks are answered by the callback, and its return value tells the menu whether
        // the click was handled.
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // A menu mode change first lets the callback re-prepare the menu, then refreshes a helper
        // held by the context view, but only when that helper is present.
        invalidate();
        androidx.appcompat.widget.c_2 overflowPopup = contextView.d;
        if (overflowPopup != null) {
            overflowPopup.q();
        }
    }

    /*-- API --*/
    @Override
    public void finish() {
        // Repeated finish calls return early, so onDestroyActionMode is never delivered twice.
        if (finished) return;
        finished = true;
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        WeakReference<View> ref = customViewRef;
        // Returns null when no view was set or the referenced view has already been collected.
        return ref != null ? ref.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call, tied to the context view's context.
        return new FavoriteClickListener(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Invalidation is delegated entirely to the callback's prepare step on the same menu
        // instance.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.s;
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Passing null clears the weak reference as well, so getCustomView then returns null.
        customViewRef = view != null
            ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        contextView.setSubtitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        contextView.setTitle(context.getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // The hint is kept in the inherited field and also pushed to the view; isTitleOptional
        // reads the view's state, not this field.
        titleOptionalHint = titleOptional;
        contextView.setTitleOptional(titleOptional);
    }
}
