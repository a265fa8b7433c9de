package dorvivio.phim.tv.features.voting_zaltevan_s2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.popup.PopupDialog;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The campaign ribbon of the "The thao" page: its question's options from the server, a vote
 * (POST /voting/vote) with the thank-you dialog, the turns reloaded and the lucky-draw number sent
 * (refused once the draw has ended, code 46);
 * a guest is asked to log in, a user without turns (code 13) gets the no-turn dialog, a vote in an
 * ended campaign (code 46) the ended toast.
 */
@RunWith(RobolectricTestRunner.class)
public class VotingRibbonTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The app's remote config from the stand-in: its key_voting_zaltevan gives the ribbon its turns.
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() throws InterruptedException {
        StartTest.clearRemoteConfig();
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void voteShowsThanksReloadsTurnsAndSendsTheLuckyNumber() throws Exception {
        String token = StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = StartTest.launch();
        VotingZalteVanLayout voting = row(openSportPage(activity), VotingZalteVanLayout.class);
        RecyclerView options = optionsOf(voting);
        StartTest.idleUntil(() -> voting.getViewModel().getTurns().getValue() != null);
        assertEquals("a VIP's daily turns", 6, voting.getViewModel().getTurns().getValue().getResult().getCurrentTurn());

        item(options, 1).findViewById(R.id.rlVoting).performClick();
        StartTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(text(thanks, R.id.tvTitleCampaign).contains("Ca si B"));
        assertTrue(text(thanks, R.id.tvDesc), text(thanks, R.id.tvDesc).contains("5"));
        StartTest.idleUntil(() -> voting.getViewModel().getTurns().getValue().getResult().getCurrentTurn() == 5);
        assertEquals("turns reloaded", 5, voting.getViewModel().getTurns().getValue().getResult().getCurrentTurn());

        // An empty number keeps Send disabled; a number sent enters the draw with the vote.
        EditText number = thanks.findViewById(R.id.edtLuckyNumber);
        Button send = thanks.findViewById(R.id.btnSend);
        assertEquals(activity.getString(R.string.send), send.getText().toString());
        number.setText("7");
        number.setText("");
        assertFalse(send.isEnabled());
        number.setText("1.234");
        assertTrue(send.isEnabled());
        send.performClick();
        StartTest.idleUntil(() -> history(token).contains("\"lucky_draw_number\":1234"));
        assertTrue(history(token), history(token).contains("\"lucky_draw_number\":1234"));

        // The draw ended meanwhile (code 46): the next vote's number is refused, the toast says so.
        backend.failNext("voting/lucky_draw/submit", 400, 46, "Du doan da ket thuc");
        item(options, 2).findViewById(R.id.rlVoting).performClick();
        StartTest.idleUntil(() -> ShadowDialog.getLatestDialog() != thanks && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edtLuckyNumber)).setText("42");
        // The options reloaded after the refusal answer late: their response's event would replace
        // the ended event that the activity's event LiveData still holds unposted.
        backend.delayNext("voting/10/option", 1000);
        again.findViewById(R.id.btnSend).performClick();
        String ended = activity.getString(R.string.rv_dialog_end_lucky);
        StartTest.idleUntil(() -> ended.equals(toastText()));
        assertEquals(ended, toastText());
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        DorviVioActivity guest = StartTest.launch();
        RecyclerView page = openSportPage(guest);
        // The ribbon's text names the turns of the Remote Config's key_voting_zaltevan.
        TextView leader = row(page, VotingZalteVanLayout.class).findViewById(R.id.tvTitleLeader);
        StartTest.idleUntil(() -> leader.getText().toString().contains("lượt mỗi ngày"));
        assertTrue(leader.getText().toString(), leader.getText().toString().contains("để có 3 lượt Bình chọn")
                && leader.getText().toString().contains("để có 6 lượt mỗi ngày"));
        item(optionsOf(row(page, VotingZalteVanLayout.class)), 0).findViewById(R.id.rlVoting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NON_LOGIN_VOTING_SD", popupType(guest));
    }

    @Test
    public void aUserWithoutTurnsGetsTheNoTurnDialogAndAnEndedCampaignRefuses() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        for (int i = 0; i < 3; i++) post(backend, "voting/vote", token, "option_id=100");
        DorviVioActivity activity = StartTest.launch();
        VotingZalteVanLayout voting = row(openSportPage(activity), VotingZalteVanLayout.class);
        item(optionsOf(voting), 0).findViewById(R.id.rlVoting).performClick();
        StartTest.idleUntil(() -> "NON_VIP_VOTING_SD_NO_TURN".equals(popupType(activity)));
        assertEquals("code 13", "NON_VIP_VOTING_SD_NO_TURN", popupType(activity));

        // The campaign of the first tab has ended: a vote there is refused (code 46), the toast says so.
        ((TabLayout) voting.findViewById(R.id.tlCampaign)).getTabAt(0).select();
        RecyclerView options = voting.findViewById(R.id.rvOptions);
        StartTest.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 1);
        item(options, 0).findViewById(R.id.rlVoting).performClick();
        String ended = activity.getString(R.string.rv_dialog_end_vote);
        StartTest.idleUntil(() -> ended.equals(toastText()));
        assertEquals(ended, toastText());
    }

    @Test
    public void campaignsArrivingAgainLeaveOneTabListener() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        VotingZalteVanLayout voting = row(openSportPage(activity), VotingZalteVanLayout.class);
        optionsOf(voting);
        Object first = voting.getViewModel().getCampaigns().getValue();
        voting.getViewModel().loadCampaign(); // as each new build of the ribbon asks
        StartTest.idleUntil(() -> voting.getViewModel().getCampaigns().getValue() != first);
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field listeners = TabLayout.class.getDeclaredField("selectedListeners");
        listeners.setAccessible(true);
        assertEquals("a tab tap is handled once", 1,
                ((java.util.List<?>) listeners.get(voting.findViewById(R.id.tlCampaign))).size());
    }

    @Test
    public void switchingTabsLeavesOneQuestionsObserver() throws Exception {
        VotingZalteVanLayout voting = row(openSportPage(StartTest.launch()), VotingZalteVanLayout.class);
        optionsOf(voting);
        TabLayout tabs = voting.findViewById(R.id.tlCampaign);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field observers = androidx.lifecycle.LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        assertEquals("each questions update is rendered once", 1,
                ((androidx.arch.core.internal.SafeIterableMap<?, ?>) observers.get(voting.getViewModel().getQuestions())).size());
    }

    @Test
    public void campaignsListedEmptyShowNoCampaign() throws Exception {
        backend.emptyNext("voting/campaign"); // the first answer lists no campaign
        VotingZalteVanLayout voting = row(openSportPage(StartTest.launch()), VotingZalteVanLayout.class);
        StartTest.idleUntil(() -> voting.getViewModel().getCampaigns().getValue() != null);
        voting.getViewModel().loadCampaign(); // as each new build of the ribbon asks: they are back,
        optionsOf(voting);
        backend.emptyNext("voting/campaign"); // and then gone again
        voting.getViewModel().loadCampaign();
        StartTest.idleUntil(() -> voting.getViewModel().getCampaigns().getValue().getResults().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout.Tab first = ((TabLayout) voting.findViewById(R.id.tlCampaign)).getTabAt(0);
        assertEquals("", ((TextView) first.getCustomView().findViewById(R.id.tvTabTitle)).getText().toString());
    }

    /** Opens the "The thao" tab and returns its page's list of rows once they show. */
    public static RecyclerView openSportPage(DorviVioActivity activity) throws InterruptedException {
        android.view.Menu menu = activity.getNavView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("The thao".contentEquals(menu.getItem(i).getTitle())) {
                activity.getNavView().findViewById(menu.getItem(i).getItemId()).performClick();
            }
        }
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.sportFragment
                && StartTest.currentScreen(activity).getArguments() != null);
        assertEquals(R.id.sportFragment, activity.getNavController().getCurrentDestination().getId());
        // The page of the sport menu: the list of rows that holds its voting ribbon (type 104).
        RecyclerView[] list = new RecyclerView[1];
        StartTest.idleUntil(() -> {
            for (RecyclerView rows : all(activity.getWindow().getDecorView(), RecyclerView.class)) {
                if (rows.getId() != R.id.rv_home_section || rows.getAdapter() == null || !rows.isShown()) continue;
                for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
                    if (rows.getAdapter().getItemViewType(i) == 104) list[0] = rows;
            }
            return list[0] != null;
        });
        assertNotNull("the sport page shows its rows", list[0]);
        return list[0];
    }

    /** The page's row whose content is a view of type kind, scrolled to. */
    public static <T extends View> T row(RecyclerView list, Class<T> kind) throws InterruptedException {
        Object[] found = new Object[1];
        StartTest.idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null) found[0] = find(holder.itemView, kind);
            }
            return found[0] != null;
        });
        assertNotNull("a row shows " + kind.getSimpleName(), found[0]);
        return kind.cast(found[0]);
    }

    /** The item at position of a list, laid out. */
    public static View item(RecyclerView list, int position) throws InterruptedException {
        StartTest.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is shown", holder);
        return holder.itemView;
    }

    private static RecyclerView optionsOf(VotingZalteVanLayout voting) throws InterruptedException {
        RecyclerView options = voting.findViewById(R.id.rvOptions);
        StartTest.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getItemCount() == 3);
        assertEquals("the question's options", 3, options.getAdapter().getItemCount());
        return options;
    }

    /** The first view of type kind under root, once it shows. */
    public static <T extends View> T shown(View root, Class<T> kind) throws InterruptedException {
        StartTest.idleUntil(() -> find(root, kind) != null);
        assertNotNull(kind.getSimpleName() + " shows", find(root, kind));
        return kind.cast(find(root, kind));
    }

    /** Every view of type kind under root. */
    public static <T extends View> java.util.List<T> all(View root, Class<T> kind) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (kind.isInstance(root)) out.add(kind.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), kind));
        return out;
    }

    private static View find(View view, Class<?> kind) {
        if (kind.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The type of the popup shown by any screen of the activity, or null. */
    private static String popupType(DorviVioActivity activity) {
        return popupType(activity.getSupportFragmentManager());
    }

    private static String popupType(androidx.fragment.app.FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof PopupDialog) return ((PopupDialog) f).getPopupType();
            String inner = popupType(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /** The text of the last toast (the voting toasts' own view), or null. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        TextView desc = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tvDesc);
        return desc == null ? null : desc.getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String history(String token) {
        try {
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "voting/10/history"))
                    .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            return "";
        }
    }

    /** A form POST of the user's (token) to the stand-in, as another device of theirs sends it. */
    public static void post(BackendServer server, String path, String token, String form) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Authorization", token).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
