/*
 * Checks that a director and a cast member come back equal after Java serialization, together with
 * their nested picture and SEO objects. roundTrip is package-visible and shared with
 * BundledModelsTest.
 */
package dorvivio.phim.tv.shared.models;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import dorvivio.phim.tv.shared.models.detailvod.Director;
import dorvivio.phim.tv.shared.models.detailvod.ImagesXX;
import dorvivio.phim.tv.shared.models.detailvod.SeoX;
import dorvivio.phim.tv.shared.models.episode.Cast;

/** A title's people are Serializable, so they pass between screens in a bundle with their pictures and SEO. */
public class PeopleSerializationTest {
    /**
     * Writes the object into an in-memory byte array, then reads a new object from those bytes.
     * The output stream is closed before reading so every written byte is flushed. It throws if
     * any object in the graph is not Serializable.
     */
    static Object roundTrip(Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    @Test
    public void aDirectorWithAPictureIsWrittenAndReadBack() throws Exception {
        // The null last argument checks that an absent value also survives the trip.
        Director director = new Director("d-1", new ImagesXX("https://img.example/d-1.jpg"), "Tran Anh", null);
        assertEquals(director, roundTrip(director));
    }

    @Test
    public void aCastWithItsSeoIsWrittenAndReadBack() throws Exception {
        Cast cast = new Cast("c-1", null, "Le Binh", new SeoX("Le Binh", "Le Binh", "https://tvapp.example/le-binh"));
        assertEquals(cast, roundTrip(cast));
    }
}
