/*
 * Round-trips ProtoSettings through its parser and writer on hand-written wire bytes. It checks
 * field values, required-field checks, the partial message carried by a parse error, and that
 * merging in a builder equals parsing the concatenated bytes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.Test;

public class ProtoSettingsTest {
    // Fields 1, 2, unknown 9, 3-8, 31 unpacked then packed, 32.
    static final String IN = "0807 1003 482a 1a020801 22021005 2802 32021801 3801 4200"
            + " f80105 fa0102 0607 8202020809";

    /**
     * Reads two hex digits per byte after dropping spaces. An odd digit count loses the last
     * digit, and values above 7f wrap to negative bytes.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static ProtoSettings parse(String s) throws Exception {
        // The partial parse does not reject a message that lacks required fields, so isInitialized
        // is checked separately. The extension table is empty.
        return (ProtoSettings) ProtoSettings.PARSER.parsePartialFrom(ProtoInput.newInstance(hex(s)), new ExtensionTable());
    }

    static byte[] write(ProtoSettings m) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtoOutput output = ProtoOutput.newInstance(out, 1);
        m.writeTo(output);
        // flush pushes the buffered bytes into out; without it, toByteArray can come back short.
        output.flush();
        return out.toByteArray();
    }

    @Test
    public void parsesAndWritesBack() throws Exception {
        ProtoSettings m = parse(IN);
        assertEquals(Arrays.asList(7, 3, 2, 1), Arrays.asList(m.priority_, m.depth_, m.scale_, m.mode_));
        assertEquals(Arrays.asList(5, 6, 7), m.tags_);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(m.rules_.size(), m.effects_.size(), m.extras_.size()));
        assertEquals(2, m.overrides_.unknownFields.size());
        assertTrue(m.isInitialized());
        byte[] out = write(m);
        // Field 31 comes back unpacked, the unknown field last.
        assertArrayEquals(hex("0807 1003 1a020801 22021005 2802 32021801 3801 4200"
                + " f80105 f80106 f80107 8202020809 482a"), out);
        // getSerializedSize must agree with the bytes writeTo produced, even though field 31 was
        // read packed and written unpacked.
        assertEquals(out.length, m.getSerializedSize());
    }

    @Test
    public void withoutDepthNotInitializedAndPriorityDefaults() throws Exception {
        ProtoSettings m = parse("2802");
        assertFalse(m.isInitialized());
        assertEquals(6, m.priority_);
    }

    @Test
    public void truncatedInputCarriesPartMessage() throws Exception {
        try {
            // The input ends inside a field, so the parser throws. The exception still holds the
            // message with the fields read so far.
            parse("0807 10");
            fail();
        } catch (ProtoParseException e) {
            assertEquals(7, ((ProtoSettings) e.unfinishedMessage).priority_);
        }
    }

    @Test
    public void builderMergesAsConcatenatedInput() throws Exception {
        String more = "0809 22021806 f8010b 5001";
        // Merging the second message into a builder of the first must give exactly the bytes of
        // parsing both inputs back to back, and the result is initialized.
        ProtoSettings merged = ((ProtoSettingsBuilder) parse(IN).toBuilder()).mergeFrom(parse(more)).buildPartial();
        assertTrue(merged.isInitialized());
        assertArrayEquals(write(parse(IN + more)), write(merged));
    }
}
