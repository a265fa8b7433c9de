/*
 * Checks where ContentNavigator sends a voting result, by partner type, through a recording
 * NavController that keeps each action id and argument bundle instead of navigating. Partner type
 * 7 goes to live TV with the partner id as DETAIL_ID, and type 2 goes to the livestream details.
 * Type 1 goes to the intro screen, and to the version-B details screen once the user group is set
 * to B.
 */
package app.dispatch2;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.voting.ResultQuestion;

@RunWith(RobolectricTestRunner.class)
public class ContentNavigatorTest {

    private PaymentRouterTest.RecordingNavController nav;

    @Before
    public void setUp() {
        // The recorder is shared with PaymentRouterTest, and installing it on the singleton routes
        // every navigation in these tests into its lists.
        nav = new PaymentRouterTest.RecordingNavController(RuntimeEnvironment.getApplication());
        ContentNavigator.INSTANCE.setNavController(nav);
    }

    @After
    public void tearDown() {
        // The navigator is a shared singleton, so its item and user group are put back after each
        // test to keep one test's state out of the next.
        ContentNavigator.INSTANCE.setItem(null);
        ContentNavigator.INSTANCE.setUserGroup("A");
    }

    private static ResultQuestion question(int partnerType, String partnerId) {
        // Only the partner id and partner type vary between tests; every other field is fixed.
        return new ResultQuestion(1, "q", 0, 0, 0, 1, partnerId, partnerType, 0, 0, true);
    }

    @Test
    public void aVotingResultForAChannelOpensLiveTvWithItsPartnerAsDetail() {
        ResultQuestion result = question(7, "channel-1");
        ContentNavigator.INSTANCE.setItem(result);
        ContentNavigator.INSTANCE.navigateToResult(result);
        assertEquals(R.id.action_to_liveTvFragment, (int) nav.ids.get(0));
        assertEquals("channel-1", nav.args.get(0).getString("DETAIL_ID"));
    }

    @Test
    public void aVotingResultForALivestreamOpensTheLivestreamDetails() {
        ResultQuestion result = question(2, "event-9");
        ContentNavigator.INSTANCE.setItem(result);
        ContentNavigator.INSTANCE.navigateToResult(result);
        assertEquals(R.id.action_to_liveStreamDetailFragment, (int) nav.ids.get(0));
    }

    @Test
    public void aMovieOpensTheDetailsScreenOfTheUsersGroup() {
        ResultQuestion result = question(1, "movie-3");
        ContentNavigator.INSTANCE.setItem(result);
        ContentNavigator.INSTANCE.navigateToResult(result);
        ContentNavigator.INSTANCE.setUserGroup("B");
        ContentNavigator.INSTANCE.navigateToResult(result);
        assertEquals(R.id.action_to_videoIntroFragment, (int) nav.ids.get(0));
        assertEquals(R.id.action_to_detailsFragmentVersionB, (int) nav.ids.get(1));
    }
}
