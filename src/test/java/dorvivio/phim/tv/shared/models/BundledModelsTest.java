/*
 * Parses server-shaped JSON with Gson into three model types and checks that each comes back equal
 * after being written and read. The ribbon and the episode go through Java serialization with
 * PeopleSerializationTest.roundTrip. The video object goes through a Parcel and its CREATOR.
 * Equality after the trip rests on each model's equals covering its nested objects, so a nested
 * value that is lost in writing makes its test fail.
 */
package dorvivio.phim.tv.shared.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.shared.models.episode.Item;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoObject;

/** Models read from the server pass between screens in a bundle, nested values and all. */
@RunWith(RobolectricTestRunner.class)
public class BundledModelsTest {
    @Test
    public void aRibbonWithItsTrackingMetadataAndPropertiesIsWrittenAndReadBack() throws Exception {
        // The JSON nests tracking_data, properties and metadata with a tag list, so the nested
        // types are exercised as well as the top level.
        RibbonResponseItem ribbon = new Gson().fromJson("{\"id\":\"r-1\",\"name\":\"Phim hot\","
                + "\"tracking_data\":{\"recommendation_id\":\"rec-1\",\"type\":\"ribbon\"},"
                + "\"properties\":{\"is_refresh\":1,\"line\":2},"
                + "\"metadata\":{\"limit\":30,\"page\":0,\"total\":1,\"seo\":{\"title\":\"Phim hot\"},"
                + "\"tags\":[{\"id\":\"t-1\",\"name\":\"Hai\",\"seo\":{\"title\":\"Hai\"}}]}}", RibbonResponseItem.class);
        assertEquals(ribbon, PeopleSerializationTest.roundTrip(ribbon));
    }

    @Test
    public void anEpisodeWithItsMovieAndPeopleIsWrittenAndReadBack() throws Exception {
        Item episode = new Gson().fromJson("{\"id\":\"e-1\",\"title\":\"Tap 1\",\"movie\":{\"title\":\"Mua he\"},"
                + "\"people\":{\"cast\":[{\"id\":\"c-1\",\"name\":\"Le Binh\"}]}}", Item.class);
        assertEquals(episode, PeopleSerializationTest.roundTrip(episode));
    }

    @Test
    public void aVideoObjectWithItsProductPropsIsParcelledAndReadBack() {
        IndexingVideoObject product = new Gson().fromJson("{\"id\":\"o-non-la\",\"name\":\"Non la\",\"type\":\"product\","
                + "\"props\":{\"currency\":\"VND\",\"price\":150000,\"brand\":{\"id\":\"b-1\",\"name\":\"Lang nghe\"}}}", IndexingVideoObject.class);
        // Writing leaves the parcel's position at its end, so it is reset to 0 before
        // createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(product, IndexingVideoObject.CREATOR.createFromParcel(parcel));
        // Returns the parcel to Android's pool once the read is done.
        parcel.recycle();
    }
}
