/*
 * Returns the fragment-scoped ViewModel of the given class, reusing the instance already held for
 * that fragment or creating one with its default factory.
 */
package app.shop;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelUtils {
    public static ViewModel getViewModel(Fragment current, Class clazz) {
        ViewModelProvider provider = new ViewModelProvider(current);
        return provider.get(clazz);
    }
}
