/*
 * Handles observed value changes for a ContentBrowsingFragment, and the mode given to the
 * constructor picks one of three behaviors. Mode 0 takes a menu id and looks up the matching
 * top-level menu or sub menu in the activity's menu response. It then works out a tab position
 * from the content view model and places a SubMenuChildFragment in the main container through one
 * child transaction, setting up the toolbar on the rap-viet and single-page paths. Mode 1 takes a
 * sub menu index, switches between the sub menu tabs and the filter row, sets the kids-content
 * flag and reports the choice to the category tracker. Any other mode takes a genre index and
 * shows that genre's name in the genre filter.
 */
package submenu;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Objects;

import app.ui.ViewAnimationUtils;
import tracking.CategoryTracker;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.menu.Menu;
import dorvivio.phim.tv.shared.models.menu.MenuGenre;
import dorvivio.phim.tv.shared.models.menu.MenuResponse;
import dorvivio.phim.tv.shared.models.menu.MenuResponseItem;
import dorvivio.phim.tv.shared.models.menu.SubMenu;
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingViewModel;

/**
 * Each instance is bound to one fragment and one mode. onChanged casts its argument according to
 * the mode, so the observed value must be a String for mode 0 and an Integer for every other mode,
 * or a ClassCastException follows.
 */
public final class ContentBrowsingObserver implements Observer {

    /**
     * Fixed at construction: 0 picks the menu handler, 1 the sub menu handler, and any other value
     * the genre handler.
     */
    public final int mode;
    /**
     * The fragment whose arguments, cached views, child fragment manager and view models every
     * handler reads or changes.
     */
    public final ContentBrowsingFragment fragment;

    public ContentBrowsingObserver(ContentBrowsingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // mode 0: selected menu id, mode 1: selected sub menu index, otherwise: selected genre index
        switch(mode) {
            case 0: {
                ContentBrowsingFragment fragment = this.fragment;
                // A null id makes the whole case a no-op, so nothing is removed, added or
                // committed.
                String menuId = (String) object;
                if (menuId != null) {
                    Bundle arguments = fragment.getArguments();
                    // MENU_ID in the arguments names a parent menu. When it is missing or empty,
                    // menuId is matched against the top-level items instead.
                    String parentMenuId = arguments == null ? null : arguments.getString("MENU_ID");
                    // Stays null when nothing matches, and it is read only for the single-page
                    // title further down.
                    Menu menu = null;
                    if (parentMenuId == null || parentMenuId.length() == 0) {
                        MenuResponse menuResponse = fragment.getActivityViewModel().getMenuLiveData().getValue();
                        if (menuResponse != null) {
                            // Linear scan in which the first item whose id equals menuId wins.
                            // Null items compare with a null id, and menuId is non-null here, so
                            // they never match.
                            for (Object element : menuResponse) {
                                MenuResponseItem item = (MenuResponseItem) element;
                                if (Objects.equals(item == null ? null : item.getId(), menuId)) {
                                    menu = item;
                                    break;
                                }
                            }
                        }
                    } else {
                        // The parent item is found first and only its sub menus are searched. If
                        // the parent is missing or has no sub menu list, menu stays null.
                        MenuResponse menuResponse = fragment.getActivityViewModel().getMenuLiveData().getValue();
                        if (menuResponse != null) {
                            MenuResponseItem parentItem = null;
                            for (Object element : menuResponse) {
                                MenuResponseItem item = (MenuResponseItem) element;
                                if (Objects.equals(item == null ? null : item.getId(), parentMenuId)) {
                                    parentItem = item;
                                    break;
                                }
                            }
                            if (parentItem != null) {
                                Iterable<?> subMenuList = parentItem.getSubMenu();
                                if (subMenuList != null) {
                                    for (Object element : subMenuList) {
                                        if (Objects.equals(((SubMenu) element).getId(), menuId)) {
                                            menu = (SubMenu) element;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The tab position is 1 when sub menus exist and the selected sub menu index
                    // is 0. Otherwise, with sub menus and a selected genre, it is 0 for genre
                    // index 0 and 2 for any other genre index, and in every remaining case it is
                    // 0. For example, sub menu index 3 with genre index 5 gives 2, and no sub
                    // menus at all gives 0.
                    int tabPosition;
                    Integer subMenuPosition;
                    if (fragment.getContentViewModel().hasSubMenus()
                            && fragment.getContentViewModel().getSelectedSubMenuIndex().getValue() != null
                            && (subMenuPosition = fragment.getContentViewModel().getSelectedSubMenuIndex().getValue()) != null
                            && subMenuPosition.intValue() == 0) {
                        tabPosition = 1;
                    } else if (fragment.getContentViewModel().hasSubMenus()
                            && fragment.getContentViewModel().getSelectedGenreIndex().getValue() != null) {
                        Integer genrePosition = fragment.getContentViewModel().getSelectedGenreIndex().getValue();
                        if (genrePosition == null || genrePosition.intValue() != 0) {
                            tabPosition = 2;
                        } else {
                            tabPosition = 0;
                        }
                    } else {
                        tabPosition = 0;
                    }
                    // The transaction is started here but committed only at the end, after one of
                    // the three branches below has added or replaced the child.
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    // A child already tagged with menuId is removed in this same transaction, and
                    // the new child below gets the same tag.
                    Fragment existingFragment = fragment.getChildFragmentManager().findFragmentByTag(menuId);
                    if (existingFragment != null) {
                        transaction.remove(existingFragment);
                    }
                    // Both flags are null without arguments, which fails the rap-viet test below.
                    // That branch needs arguments with FROM_FLOATING_RV true and HAS_INDEX_ZALTEVAN
                    // false or absent.
                    Bundle floatingArguments = fragment.getArguments();
                    // Missing keys read as false, so whenever arguments exist each flag is TRUE or
                    // FALSE and never null.
                    Boolean fromFloatingRv = floatingArguments == null ? null
                            : Boolean.valueOf(floatingArguments.getBoolean("FROM_FLOATING_RV", false));
                    Bundle zalteVanArguments = fragment.getArguments();
                    Boolean hasIndexZalteVan = zalteVanArguments == null ? null
                            : Boolean.valueOf(zalteVanArguments.getBoolean("HAS_INDEX_ZALTEVAN", false));
                    Bundle singlePageArguments;
                    // Objects.equals keeps a null flag from matching either TRUE or FALSE, which
                    // sends argument-less fragments to a later branch.
                    if (Objects.equals(hasIndexZalteVan, Boolean.FALSE) && Objects.equals(fromFloatingRv, Boolean.TRUE)) {
                        // Marks the fragment as showing the rap-viet page; the default branch sets
                        // this back to FALSE.
                        fragment.isZalteVanPage = Boolean.TRUE;
                        int containerId = ((FrameLayout) fragment.getCachedView(R.id.frMainLayout)).getId();
                        boolean keepPosition = ContentBrowsingFragment.keepPosition;
                        Integer ribbonType = ContentBrowsingFragment.Companion.getRibbonType();
                        Boolean isKidsContent = fragment.getContentViewModel().isKidsContent;
                        // Uses add rather than replace in frMainLayout, with the fixed slug
                        // "rap-viet", the floating flag passed on as TRUE and both trailing flags
                        // FALSE.
                        transaction.add(containerId, SubMenuChildFragment.newInstance(menuId, tabPosition, "rap-viet", keepPosition,
                                ribbonType, isKidsContent != null ? isKidsContent.booleanValue() : false, fromFloatingRv,
                                Boolean.FALSE, Boolean.FALSE), menuId);
                        // The toolbar view is looked up three times and each lookup is
                        // null-checked on its own, so a missing toolbar only skips the icon,
                        // listener and title.
                        Toolbar toolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (toolbar != null) {
                            toolbar.setNavigationIcon(R.drawable.ic_back_small);
                        }
                        Toolbar navigationToolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (navigationToolbar != null) {
                            // A mode 0 listener pops the navigation back stack when it is clicked.
                            navigationToolbar.setNavigationOnClickListener(new NavigateUpClickListener(fragment, 0));
                        }
                        CenteredToolbar titleToolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (titleToolbar != null) {
                            // The title comes from the rap_viet string resource and not from the
                            // resolved menu.
                            titleToolbar.setTitle(fragment.getString(R.string.rap_viet));
                        }
                    } else if ((singlePageArguments = fragment.getArguments()) != null
                            && singlePageArguments.getBoolean("DISPLAY_AS_SINGLE_PAGE", false)) {
                        // Single-page display: back navigation, with the resolved menu's name as
                        // the title, or null if none matched. The SLUG argument falls back to an
                        // empty slug, and all three trailing flags are false. isZalteVanPage is
                        // left unchanged in this branch.
                        Toolbar toolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (toolbar != null) {
                            toolbar.setNavigationIcon(R.drawable.ic_back_small);
                        }
                        Toolbar navigationToolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (navigationToolbar != null) {
                            // A mode 1 listener; it behaves the same as mode 0.
                            navigationToolbar.setNavigationOnClickListener(new NavigateUpClickListener(fragment, 1));
                        }
                        CenteredToolbar titleToolbar = (CenteredToolbar) fragment.getCachedView(R.id.toolbar);
                        if (titleToolbar != null) {
                            titleToolbar.setTitle(menu != null ? menu.getName() : null);
                        }
                        int containerId = ((FrameLayout) fragment.getCachedView(R.id.frMainLayout)).getId();
                        Bundle slugArguments = fragment.getArguments();
                        String slug;
                        if (slugArguments == null || (slug = slugArguments.getString("SLUG")) == null) {
                            slug = "";
                        }
                        boolean keepPosition = ContentBrowsingFragment.keepPosition;
                        Integer ribbonType = ContentBrowsingFragment.Companion.getRibbonType();
                        Boolean isKidsContent = fragment.getContentViewModel().isKidsContent;
                        transaction.replace(containerId, SubMenuChildFragment.newInstance(menuId, tabPosition, slug, keepPosition,
                                ribbonType, isKidsContent == null ? false : isKidsContent.booleanValue(), Boolean.FALSE,
                                Boolean.FALSE, Boolean.FALSE), menuId);
                    } else {
                        // Default branch: clears the rap-viet marker and replaces whatever the
                        // main container holds.
                        fragment.isZalteVanPage = Boolean.FALSE;
                        int containerId = ((FrameLayout) fragment.getCachedView(R.id.frMainLayout)).getId();
                        Bundle slugArguments = fragment.getArguments();
                        String slug;
                        // Same empty-slug fallback as the single-page branch.
                        if (slugArguments == null || (slug = slugArguments.getString("SLUG")) == null) {
                            slug = "";
                        }
                        boolean keepPosition = ContentBrowsingFragment.keepPosition;
                        Integer ribbonType = ContentBrowsingFragment.Companion.getRibbonType();
                        Boolean isKidsContent = fragment.getContentViewModel().isKidsContent;
                        boolean kidsContent = isKidsContent == null ? false : isKidsContent.booleanValue();
                        // Unlike the other branches, the floating flag is passed on as it was
                        // read, which is null when there are no arguments, and both trailing flags
                        // are TRUE.
                        transaction.replace(containerId, SubMenuChildFragment.newInstance(menuId, tabPosition, slug, keepPosition,
                                ribbonType, kidsContent, fromFloatingRv, Boolean.TRUE, Boolean.TRUE), menuId);
                    }
                    // The static ribbon type is reset to 0 after it has been read for the new
                    // child. Later children therefore get 0 unless something sets the value again.
                    ContentBrowsingFragment.Companion.setRibbonType(0);
                    // The commit is skipped once the child manager has saved its state, because
                    // commit() throws at that point. The whole change, including the removal, is
                    // then dropped.
                    if (!fragment.getChildFragmentManager().isStateSaved()) {
                        transaction.commit();
                    }
                }
                return;
            }
            case 1: {
                ContentBrowsingFragment fragment = this.fragment;
                // A null position makes this case do nothing at all, including the tracking below.
                Integer position = (Integer) object;
                if (position != null) {
                    int index = position.intValue();
                    Bundle arguments = fragment.getArguments();
                    String slug = arguments == null ? null : arguments.getString("SLUG");
                    // Any index other than 0 hides the sub menu tabs and shows the filter row, and
                    // index 0 does the reverse.
                    if (index != 0) {
                        TabLayout tabLayout = (TabLayout) fragment.getCachedView(R.id.tab_sub_menu);
                        if (tabLayout != null) {
                            ViewAnimationUtils.hide(tabLayout);
                        }
                        // Only the "trang-chu-new-ui" slug starts an AutoTransition on fr_top, so
                        // that the visibility changes that follow are animated.
                        if (slug != null && slug.equals("trang-chu-new-ui")) {
                            TransitionManager.beginDelayedTransition((LinearLayout) fragment.getCachedView(R.id.fr_top),
                                    new AutoTransition());
                        }
                        View groupSubMenu = (LinearLayout) fragment.getCachedView(R.id.lnGroupSubMenu);
                        if (groupSubMenu != null) {
                            groupSubMenu.setVisibility(View.VISIBLE);
                        }
                        // Nonzero indexes set isKidsContent to TRUE and index 0 sets it to FALSE.
                        // Case 0 passes this flag to the next child it creates.
                        fragment.getContentViewModel().isKidsContent = Boolean.TRUE;
                        List<SubMenu> subMenus = fragment.getContentViewModel().getSubMenus();
                        // A null list, or an index at or beyond the list size, skips the filter
                        // text and the red dot updates; the genre filter below still runs.
                        if (index < (subMenus == null ? 0 : subMenus.size())) {
                            TextView filterSubMenu = (TextView) fragment.getCachedView(R.id.tvFilterSubMenu);
                            if (filterSubMenu != null) {
                                List<SubMenu> currentSubMenus = fragment.getContentViewModel().getSubMenus();
                                String subMenuName;
                                Menu selectedMenu;
                                if (currentSubMenus != null && (selectedMenu = currentSubMenus.get(index)) != null) {
                                    subMenuName = selectedMenu.getName();
                                } else {
                                    subMenuName = null;
                                }
                                filterSubMenu.setText(subMenuName);
                            }
                            List<SubMenu> currentSubMenus = fragment.getContentViewModel().getSubMenus();
                            SubMenu selectedSubMenu;
                            String dotCode;
                            // The red dot is shown only when the selected sub menu has a non-empty
                            // dot code. The divider is hidden while the dot shows and shown
                            // otherwise.
                            boolean hasDot = currentSubMenus != null && (selectedSubMenu = currentSubMenus.get(index)) != null
                                    && (dotCode = selectedSubMenu.getDotCode()) != null && dotCode.length() > 0;
                            if (hasDot) {
                                View redDot = (AppCompatImageView) fragment.getCachedView(R.id.ic_reddot);
                                if (redDot != null) {
                                    redDot.setVisibility(View.VISIBLE);
                                }
                                View divider = fragment.getCachedView(R.id.divider);
                                if (divider != null) {
                                    ViewAnimationUtils.hide(divider);
                                }
                            } else {
                                AppCompatImageView redDot = (AppCompatImageView) fragment.getCachedView(R.id.ic_reddot);
                                if (redDot != null) {
                                    ViewAnimationUtils.hide(redDot);
                                }
                                View divider = fragment.getCachedView(R.id.divider);
                                if (divider != null) {
                                    divider.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Genre filter visibility depends only on hasGenres and not on whether the
                        // selected index was in range.
                        if (fragment.getContentViewModel().hasGenres()) {
                            View filterGenre = (TextView) fragment.getCachedView(R.id.tvFilterGenre);
                            if (filterGenre != null) {
                                filterGenre.setVisibility(View.VISIBLE);
                            }
                        } else {
                            TextView filterGenre = (TextView) fragment.getCachedView(R.id.tvFilterGenre);
                            if (filterGenre != null) {
                                ViewAnimationUtils.hide(filterGenre);
                            }
                        }
                    } else {
                        // Index 0 hides the filter row and shows the tab layout instead.
                        LinearLayout groupSubMenu = (LinearLayout) fragment.getCachedView(R.id.lnGroupSubMenu);
                        if (groupSubMenu != null) {
                            ViewAnimationUtils.hide(groupSubMenu);
                        }
                        fragment.getContentViewModel().isKidsContent = Boolean.FALSE;
                        if (slug != null && slug.equals("trang-chu-new-ui")) {
                            TransitionManager.beginDelayedTransition((LinearLayout) fragment.getCachedView(R.id.fr_top),
                                    new AutoTransition());
                        }
                        View tabLayout = (TabLayout) fragment.getCachedView(R.id.tab_sub_menu);
                        if (tabLayout != null) {
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Tracking runs for every non-null position, including 0. The id and name are
                    // null when the list or entry is null or the index is past the end of the list.
                    CategoryTracker tracker = fragment.getUserContextTracker();
                    List<SubMenu> trackedSubMenus = fragment.getContentViewModel().getSubMenus();
                    String subMenuId;
                    Menu trackedMenu;
                    if (trackedSubMenus != null && index < trackedSubMenus.size()
                            && (trackedMenu = trackedSubMenus.get(index)) != null) {
                        subMenuId = trackedMenu.getId();
                    } else {
                        subMenuId = null;
                    }
                    String subMenuName = null;
                    List<SubMenu> namedSubMenus = fragment.getContentViewModel().getSubMenus();
                    if (namedSubMenus != null && index < namedSubMenus.size()) {
                        Menu namedMenu = namedSubMenus.get(index);
                        if (namedMenu != null) {
                            subMenuName = namedMenu.getName();
                        }
                    }
                    // The index is reported as received, even when it falls outside the list and
                    // the id and name are null.
                    tracker.trackSubMenuSelected(subMenuId, subMenuName, index);
                }
                return;
            }
            default: {
                ContentBrowsingFragment fragment = this.fragment;
                // Genre index. A null value is ignored, and nothing changes when the model has no
                // genres or the filter view is missing.
                Integer position = (Integer) object;
                if (position != null) {
                    int index = position.intValue();
                    if (fragment.getContentViewModel().hasGenres()) {
                        TextView filterGenre = (TextView) fragment.getCachedView(R.id.tvFilterGenre);
                        if (filterGenre != null) {
                            ContentBrowsingViewModel model = fragment.getContentViewModel();
                            List<MenuGenre> genres = model.getGenres();
                            int genreCount = genres == null ? 0 : genres.size();
                            List<MenuGenre> currentGenres;
                            MenuGenre genre;
                            // The index is checked against the current genre count, so index 7
                            // with 5 genres, or -1, sets null text rather than throwing.
                            if (index >= 0 && index < genreCount && (currentGenres = model.getGenres()) != null) {
                                genre = currentGenres.get(index);
                            } else {
                                genre = null;
                            }
                            filterGenre.setText(genre != null ? genre.getName() : null);
                        }
                    }
                }
                return;
            }
        }
    }
}
