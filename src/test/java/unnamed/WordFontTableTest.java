package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The font table of a .docx as the word document state gets it: the fonts of the part with their
 * family, character set and alternate name, the fonts every document needs added to the part, and
 * theme font references resolved to the theme's fonts.
 */
@RunWith(RobolectricTestRunner.class)
public class WordFontTableTest {
    private static final String PART = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<w:fonts xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
            + "<w:font w:name=\"Garamond\"><w:altName w:val=\"Garamond Premier\"/><w:charset w:val=\"A1\"/>"
            + "<w:family w:val=\"roman\"/><w:sig w:usb0=\"00000287\" w:usb1=\"00000000\" w:usb2=\"00000000\" w:usb3=\"00000000\"/></w:font>"
            + "<w:font w:name=\"Verdana\"><w:family w:val=\"swiss\"/></w:font>"
            + "</w:fonts>";

    private static int indexOf(PresentationState state, String name) {
        for (int i = 0; i < state.labels.length; i++) {
            if (name.equals(state.labels[i].name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void readsFontsAddsTheNeededOnesAndResolvesThemeFonts() throws Exception {
        ByteStreamFile storage = new ByteStreamFile();
        SharedStringTable table = new SharedStringTable(new ByteArrayInputStream(PART.getBytes("UTF-8")), storage);
        PresentationState state = new PresentationState();
        byte[][][] theme = {
                {"Verdana".getBytes(), null, null},
                {"Garamond".getBytes(), null, null}};

        boolean stopped = table.load(state, null, theme);

        assertEquals(false, stopped);
        LabelRecord garamond = state.labels[indexOf(state, "Garamond")];
        assertEquals("Garamond Premier", garamond.description);
        assertEquals(0xA1, garamond.version);
        assertEquals(0, garamond.id);
        assertEquals(0x287, garamond.extra[0]);
        assertEquals(1, state.labels[indexOf(state, "Verdana")].id);
        for (String needed : new String[] {"Arial", "Courier New", "Symbol", "Wingdings", "Times New Roman", "Calibri"}) {
            assertTrue(needed, indexOf(state, needed) >= 0);
        }
        byte[] saved = new byte[storage.size()];
        storage.readBytes(0, saved, 0, saved.length);
        String part = new String(saved, "UTF-8");
        assertTrue(part.contains("w:name=\"Courier New\""));
        assertTrue(part.endsWith("</w:fonts>"));
        // The theme's minor Latin font is Garamond and its major one Verdana.
        byte[] minor = "minorHAnsi".getBytes();
        byte[] major = "majorAscii".getBytes();
        assertEquals(table.internString("Garamond"), table.mapIndex(minor, 0, minor.length));
        assertEquals(table.internString("Verdana"), table.mapIndex(major, 0, major.length));
    }
}
