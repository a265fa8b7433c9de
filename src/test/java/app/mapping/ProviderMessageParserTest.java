/*
 * Checks parseSyntax, which picks a provider's send number and message out of a JSON object keyed
 * by provider. Matching ignores case, and two different provider names both read the first entry.
 * An unknown provider, an empty string or malformed JSON gives null instead of throwing.
 */
package app.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dorvivio.phim.tv.shared.models.mobile_kplus.MessageSyntax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderMessageParserTest {
    /**
     * Two entries, each with a send_number and a message, which read back through getSendNumber
     * and getMessage.
     */
    private static final String SYNTAX = "{\"vina\":{\"send_number\":\"1234\",\"message\":\"DK VINA\"},"
            + "\"viettel\":{\"send_number\":\"5678\",\"message\":\"DK VT\"}}";

    @Test
    public void vinaphoneAndVnptBothReadTheVinaEntry() {
        MessageSyntax vinaphone = ProviderMessageParserKt.parseSyntax("VinaPhone", SYNTAX);
        MessageSyntax vnpt = ProviderMessageParserKt.parseSyntax("vnpt-hn", SYNTAX);

        assertEquals("1234", vinaphone.getSendNumber());
        assertEquals("DK VINA", vinaphone.getMessage());
        assertEquals("1234", vnpt.getSendNumber());
        assertEquals("5678", ProviderMessageParserKt.parseSyntax("Viettel", SYNTAX).getSendNumber());
    }

    @Test
    public void unknownProviderEmptyOrBrokenJsonGiveNull() {
        assertNull(ProviderMessageParserKt.parseSyntax("mobifone", SYNTAX));
        assertNull(ProviderMessageParserKt.parseSyntax("viettel", ""));
        assertNull(ProviderMessageParserKt.parseSyntax("viettel", "{not json"));
    }
}
