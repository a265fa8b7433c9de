/*
 * Runs the app against a stub backend whose bottom menu includes the shop, and drives the shop
 * through taps and StartTest.idleUntil polls. The helpers chain in order: tapShop finds the menu
 * item by title and waits for VieShopFragment; openShop waits for both ribbons to load and returns
 * the page list; ribbon searches that list for a row by title; productPage waits for the detail
 * screen to show a given name. Effects on the server are checked with direct HTTP calls that use
 * the signed-in token.
 */
package dorvivio.phim.tv.features.vieshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shop.CommentAdapter;
import app.shop.ShopPlayerFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.const_.AdsPlacement;
import dorvivio.phim.tv.shared.models.comment.ItemVieShop;
import dorvivio.phim.tv.shared.models.shop.PageRibbonItem;
import dorvivio.phim.tv.shared.models.shop.Ribbon;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

import static dorvivio.phim.tv.features.voting_zaltevan_s2.VotingRibbonTest.item;

/**
 * The shop, where the server's bottom menu holds it: the page's banner and ribbons, a ribbon's
 * products (see all), a product's page with its trailer, share and seller links and its comments; a guest is
 * sent to sign in to comment, a user's comment is posted (POST product-comments); a ribbon without
 * products leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Started once for the class; its menu is reset after every test.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Puts the shop into the server's bottom menu before the app is pointed at it.
        backend.menuWithShop();
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
        // Restores the default shop menu, because one test switches it to another page.
        backend.menuWithShop();
    }

    @Test
    public void aGuestSeesAllOfARibbonOpensAProductAndIsAskedToSignInToComment() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start (the sign-in screen needs it); Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        // Ribbons are found by their shown title, not by their position.
        ShopAdapterRow hot = ribbon(openShop(activity), "Ban chay");
        StartTest.idleUntil(() -> hot.products.getAdapter().getItemCount() == 2);
        assertEquals("the ribbon's products", 2, hot.products.getAdapter().getItemCount());

        // Tapping the ribbon's title is the see-all action that opens the full product list.
        hot.title.performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VieShopProductListFragment);
        RecyclerView all = StartTest.currentScreen(activity).requireView().findViewById(R.id.rvListProduct);
        // The second product of the full list, which the page-title check below expects.
        item(all, 1).performClick();
        VieShopDetailFragment detail = productPage(activity, "Coc Chu Meo May");
        // Compares the whole formatted price, separators and currency sign included.
        assertEquals("79.000\u00a0\u0111", text(detail.requireView(), R.id.tvPrice));
        // Its trailer is the page player's media; share sends the product's share link through the chooser; the seller link opens its page.
        detail.requireView().findViewById(R.id.tvShare).performClick();
        // getNextStartedActivity hands back started intents in the order they started, so each one
        // is read straight after its own click.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://shop.tvapp.example/coc-meo",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        detail.requireView().findViewById(R.id.rlActionNow).performClick();
        Intent seller = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, seller.getAction());
        assertEquals("https://shop.tvapp.example/coc-meo", seller.getDataString());
        // The trailer player is a child fragment held in the detail page's video container.
        ShopPlayerFragment player = (ShopPlayerFragment) detail.getChildFragmentManager().findFragmentById(R.id.video_container);
        // The player wrapper and its media item are set up later, so the test waits for both.
        StartTest.idleUntil(() -> player.getPlayerWrapper() != null && player.getPlayerWrapper().getPlayer().getCurrentMediaItem() != null);
        assertEquals(backend.baseUrl() + "media/shop/pr-coc/master.m3u8",
                player.getPlayerWrapper().getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // Its comments (GET product-comments) are none: the empty note shows and nothing more loads.
        View more = detail.requireView().findViewById(R.id.rlmore);
        // The more-comments row hides once the empty comment list has loaded.
        StartTest.idleUntil(() -> more.getVisibility() != View.VISIBLE);
        assertTrue("no more comments to load", more.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.layout_empty_comment).getVisibility());
        View box = detail.requireView().findViewById(R.id.etcomment), signIn = detail.requireView().findViewById(R.id.vComment);
        // A guest gets no comment box, only the prompt that leads to sign-in.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.registerAccountOrLoginFragment);
        assertEquals(R.id.registerAccountOrLoginFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void aUserOpensAProductFromItsRibbonReadsAndPostsComments() throws Exception {
        // The returned token is kept so the server's comments can be queried at the end.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        // The first product of the ribbon on the shop page itself, not in the full list.
        item(ribbon(openShop(activity), "Ban chay").products, 0).performClick();
        VieShopDetailFragment detail = productPage(activity, "Ao phim Sieu Toc");
        RecyclerView comments = detail.requireView().findViewById(R.id.rv_shop_item);
        StartTest.idleUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("the product's comment", 1, comments.getAdapter().getItemCount());
        // Its row, bound to a pinned comment and then again to the unpinned one, loses the pin by the name.
        CommentAdapter adapter = (CommentAdapter) comments.getAdapter();
        // The same row holder is used for both binds, so the second bind must clear what the first
        // one set.
        CommentAdapter.CommentViewHolder row = (CommentAdapter.CommentViewHolder) comments.findViewHolderForAdapterPosition(0);
        ItemVieShop comment = adapter.getItems().get(0);
        // A copy that is identical except for the fourth constructor argument, which is set to 1.
        adapter.getItems().set(0, new ItemVieShop(comment.getId(), comment.getMessage(), comment.getCreatedAt(), 1, comment.getUser()));
        adapter.onBindViewHolder(row, 0);
        // Index 2 of getCompoundDrawables is the right-hand drawable of the name.
        assertNotNull("the pin", ((TextView) row.itemView.findViewById(R.id.tvname)).getCompoundDrawables()[2]);
        adapter.getItems().set(0, comment);
        adapter.onBindViewHolder(row, 0);
        assertNull("no pin", ((TextView) row.itemView.findViewById(R.id.tvname)).getCompoundDrawables()[2]);

        EditText box = detail.requireView().findViewById(R.id.etcomment);
        box.setText("Mac rat dep");
        // The keyboard's done action is what submits the comment.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StartTest.idleUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("the posted comment shows", 2, comments.getAdapter().getItemCount());
        // Reads the product's comments straight from the server to confirm the post was stored.
        assertTrue(get("backend/shop-backend-api/product-comments/pr-ao", token).contains("Mac rat dep"));
    }

    @Test
    public void aRibbonWithoutProductsLeavesTheShopPage() throws Exception {
        // The menu's shop entry now opens a page whose only ribbon comes back with no products.
        backend.menuWithShop("shop-sale");
        VieShopFragment shop = tapShop(StartTest.launch());
        // The page's one ribbon comes back without products (POST slug/ribbon): its row goes, the banner stays.
        StartTest.idleUntil(() -> shop.getAdapter() != null && !shop.getAdapter().getItems().isEmpty()
                && shop.getAdapter().getItems().stream().noneMatch(s -> s.getData() instanceof PageRibbonItem));
        // Only the masthead and banner sections remain, in that order.
        assertEquals(Arrays.asList(AdsPlacement.MASTHEAD_ADS, AdsPlacement.BANNER),
                shop.getAdapter().getItems().stream().map(s -> s.getType()).collect(Collectors.toList()));
    }

    /** Taps the shop's bottom item and returns its page's list of rows once they show. */
    private static RecyclerView openShop(DorviVioActivity activity) throws InterruptedException {
        VieShopFragment shop = tapShop(activity);
        // The banner section and the two ribbons, each filled with its products (POST slug/ribbon).
        StartTest.idleUntil(() -> shop.getAdapter() != null && shop.getAdapter().getItems().stream()
                .filter(s -> s.getData() instanceof Ribbon).count() == 2);
        assertEquals("the page's ribbons, loaded", 2, shop.getAdapter().getItems().stream()
                .filter(s -> s.getData() instanceof Ribbon).count());
        return shop.requireView().findViewById(R.id.rv_home_section);
    }

    /**
     * Finds each menu item titled "Cua hang" and clicks the nav view child with that item's id,
     * then waits until the shop screen is current and returns it.
     */
    private static VieShopFragment tapShop(DorviVioActivity activity) throws InterruptedException {
        android.view.Menu menu = activity.getNavView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Cua hang".contentEquals(menu.getItem(i).getTitle())) {
                activity.getNavView().findViewById(menu.getItem(i).getItemId()).performClick();
            }
        }
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VieShopFragment);
        return (VieShopFragment) StartTest.currentScreen(activity);
    }

    /** A ribbon row of the shop page: its title (see all) and its products. */
    private static final class ShopAdapterRow {
        TextView title;
        RecyclerView products;
    }

    private static ShopAdapterRow ribbon(RecyclerView page, String name) throws InterruptedException {
        ShopAdapterRow found = new ShopAdapterRow();
        // A loaded ribbon's title and products are bound on the next frame (FrameTaskQueue).
        StartTest.idleUntil(() -> {
            // The scan stops at the first matching title and starts again from the top on each
            // poll.
            for (int i = 0; i < page.getAdapter().getItemCount() && found.title == null; i++) {
                View row;
                try {
                    row = item(page, i);
                } catch (InterruptedException e) {
                    // The lambda cannot throw a checked exception, so an interrupt is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                TextView title = row.findViewById(R.id.tv_title);
                // contentEquals compares the title's CharSequence directly, without converting it
                // to a String.
                if (title != null && name.contentEquals(title.getText())) {
                    found.title = title;
                    found.products = row.findViewById(R.id.rv_shop_item);
                }
            }
            return found.title != null;
        });
        assertTrue("the ribbon " + name + " shows", found.title != null);
        return found;
    }

    private static VieShopDetailFragment productPage(DorviVioActivity activity, String title) throws InterruptedException {
        // Both the screen type and the shown name must match before the detail page is returned.
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VieShopDetailFragment
                && title.equals(text(StartTest.currentScreen(activity).requireView(), R.id.tvName)));
        VieShopDetailFragment detail = (VieShopDetailFragment) StartTest.currentScreen(activity);
        assertEquals(title, text(detail.requireView(), R.id.tvName));
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends an authorized GET to the stub backend and returns the raw body.
     */
    private static String get(String path, String token) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
