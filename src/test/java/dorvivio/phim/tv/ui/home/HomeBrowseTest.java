package dorvivio.phim.tv.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import app.action.ActionDispatcher;
import app.home.banner.MasterBannerViewHolder;
import app.home.banner.ReloadAdsAction;
import app.ribbon.HomeSectionAdapter;
import dorvivio.phim.tv.shared.models.SectionWrapper;
import dorvivio.phim.tv.shared.models.banner.BannerReponse;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.menu.MenuResponse;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import io.vallavik.sdk.adnetwork.ads.NativeAd;
import stubs.backend.BackendServer;
import submenu.SubMenuChildFragment;

/** Home's page from the app's start: a ribbon item opens its title; a guest's "add to my list" asks to sign in. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowseTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    /** Home's list of rows (banner, ribbons) once its first row shows. */
    public static RecyclerView homeRows(DorviVioActivity activity) throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            Fragment child = f instanceof ContentBrowsingFragment
                    ? f.getChildFragmentManager().findFragmentById(R.id.frMainLayout) : null;
            rows[0] = child instanceof SubMenuChildFragment && child.getView() != null
                    ? child.getView().findViewById(R.id.rv_home_section) : null;
            return rows[0] != null && rows[0].getChildCount() > 0;
        });
        return rows[0];
    }

    /** The master banner's page at [index], shown. */
    public static View bannerAt(DorviVioActivity activity, int index) throws Exception {
        RecyclerView rows = homeRows(activity);
        ViewPager[] pager = new ViewPager[1];
        // The banner row comes in above the ribbons when its page answers after theirs.
        StartTest.idleUntil(() -> {
            rows.scrollToPosition(0);
            pager[0] = rows.findViewById(R.id.vpPager);
            return pager[0] != null && pager[0].getAdapter() != null && pager[0].getAdapter().getCount() > index;
        });
        pager[0].setCurrentItem(index, false);
        StartTest.idleUntil(() -> pager[0].getRootView().findViewById(R.id.btnAddList) != null);
        Thread.sleep(600); // past the debounce of the app's click listeners
        return (View) pager[0].getParent();
    }

    /** Taps item [index] of the ribbon at home's row [position] (row 0 is the master banner). */
    public static void tapRibbonItem(DorviVioActivity activity, int position, int index) throws Exception {
        RecyclerView rows = homeRows(activity);
        rows.scrollToPosition(position);
        RecyclerView[] items = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            View ribbon = rows.getLayoutManager().findViewByPosition(position);
            items[0] = ribbon == null ? null : ribbon.findViewById(R.id.rv_item);
            if (items[0] != null) items[0].scrollToPosition(index);
            return items[0] != null && items[0].getLayoutManager().findViewByPosition(index) != null;
        });
        Thread.sleep(600); // past the debounce of the app's click listeners
        clickFirstClickable(items[0].getLayoutManager().findViewByPosition(index));
    }

    /** The list of items of home's row titled [title], scrolled to; null while home shows no such row. */
    public static RecyclerView row(RecyclerView rows, String title) {
        List<SectionWrapper> shown = ((HomeSectionAdapter) rows.getAdapter()).getSections();
        int at = -1;
        for (int i = 0; i < shown.size(); i++) if (title.equals(shown.get(i).getName())) at = i;
        if (at < 0) return null;
        rows.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getLayoutManager().findViewByPosition(at);
        return row == null ? new RecyclerView(rows.getContext()) : row.findViewById(R.id.rv_item);
    }

    /** The ids of the items that home's row titled [title] shows, scrolled to; null while home shows no such row. */
    public static List<String> rowItems(RecyclerView rows, String title) {
        RecyclerView items = row(rows, title);
        if (items == null) return null;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) ids.add(itemOf(items.getChildAt(i)).getId());
        return ids;
    }

    /** The title that a ribbon item's view shows (the tag its adapter gives it). */
    public static DetailsItem itemOf(View view) {
        if (view.getTag() instanceof DetailsItem) return (DetailsItem) view.getTag();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DetailsItem item = itemOf(((ViewGroup) view).getChildAt(i));
            if (item != null) return item;
        }
        return null;
    }

    @Test
    public void aTapOnARibbonItemOpensItsTitle() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        tapRibbonItem(activity, 1, 2); // "Moi nhat": Dem Trang, Sieu Toc, Mua He Xanh, ...

        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.detailsFragment);
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("t-mua-he", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
    }

    @Test
    public void aCollectionItemOpensTheCollectionsTitles() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        tapRibbonItem(activity, 1, 4); // "Moi nhat": ..., the collection "Bo suu tap phim Viet"

        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof TaldaTiaFragment
                && ((TaldaTiaFragment) StartTest.currentScreen(activity)).getItems().size() == 3);
        TaldaTiaFragment screen = (TaldaTiaFragment) StartTest.currentScreen(activity);
        RecyclerView titles = screen.requireView().findViewById(R.id.rv);
        assertEquals(3, titles.getAdapter().getItemCount()); // Mua He Xanh, Nha Ben Song 1 and 2
    }

    @Test
    public void aGuestsAddToMyListAsksToSignIn() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        View banner = bannerAt(activity, 1);
        banner.getRootView().findViewById(R.id.btnAddList).performClick();

        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("from_live_stream", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("action_from"));
    }

    /**
     * An's home shows her own rows that hold items, after the page's: watch later (Sieu Toc) and her rentals (Dem Trang);
     * none for her purchases (none). Taking Sieu Toc off her list from the banner takes that row away; adding it brings it back.
     */
    @Test
    public void homeShowsTheUsersOwnRowsWhileTheyHoldItems() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        RecyclerView rows = homeRows(activity);
        StartTest.idleUntil(() -> List.of("t-thue-phim").equals(rowItems(rows, "Phim dang thue"))
                && List.of("t-sieu-toc").equals(rowItems(rows, "Xem sau")));
        assertEquals(List.of("t-thue-phim"), rowItems(rows, "Phim dang thue"));
        assertEquals(List.of("t-sieu-toc"), rowItems(rows, "Xem sau"));
        assertNull(rowItems(rows, "Phim da mua"));

        View later = bannerAt(activity, 0).getRootView().findViewById(R.id.btnAddList); // Sieu Toc
        later.performClick();
        StartTest.idleUntil(() -> rowItems(rows, "Xem sau") == null);
        assertNull(rowItems(rows, "Xem sau"));
        Thread.sleep(600); // past the debounce of the app's click listeners
        later.performClick();
        StartTest.idleUntil(() -> List.of("t-sieu-toc").equals(rowItems(rows, "Xem sau")));
        assertEquals(List.of("t-sieu-toc"), rowItems(rows, "Xem sau"));
    }

    /** A banner page that settles with a native ad asks for its ads' reload at its own position: the first page's is 0. */
    @Test
    public void aBannersAdReloadCarriesItsOwnPosition() {
        View view = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.master_banner_layout, null, false);
        List<ActionWrapper> sent = new ArrayList<>();
        MasterBannerViewHolder holder = new MasterBannerViewHolder(new ActionDispatcher(sent::add), view, "", false);
        BannerReponse banners = new BannerReponse();
        for (int i = 0; i < 2; i++) {
            DetailsItem page = new DetailsItem();
            page.set_nativeAd(new NativeAd());
            banners.add(page);
        }
        ReloadAdsAction reload = new ReloadAdsAction(banners, holder, null);
        reload.invoke(0);
        reload.invoke(1);

        assertEquals(2, sent.size());
        assertEquals("ui/master_banner/reload_ads", sent.get(0).getName());
        assertEquals(Integer.valueOf(0), sent.get(0).getMasterBannerPosition());
        assertEquals(Integer.valueOf(1), sent.get(1).getMasterBannerPosition());
    }

    /** A server menu with two tabs that have no screen of their own: each opens its menu page. */
    @Test
    public void twoMenuPageTabsAreEachSelectable() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        MenuResponse menu = activity.getViewModel().getMenuLiveData().getValue();
        menu.get(2).setSlug("phim-hay"); // besides "tre-em" (tab 4)
        activity.getViewModel().getMenuLiveData().setValue(menu);
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView navView = activity.getNavView();
        NavController nav = activity.getNavController();

        ((ViewGroup) navView.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menuPageFragment, nav.getCurrentDestination().getId());
        assertEquals("phim-hay", nav.getCurrentBackStackEntry().getArguments().getString("SLUG"));

        ((ViewGroup) navView.getChildAt(0)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tre-em", nav.getCurrentBackStackEntry().getArguments().getString("SLUG"));
        assertEquals(navView.getMenu().getItem(4).getItemId(), navView.getSelectedItemId());
        assertEquals(nav.getCurrentDestination().getId(), navView.getSelectedItemId());
    }

    public static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
