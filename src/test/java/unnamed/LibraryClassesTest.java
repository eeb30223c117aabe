/*
 * Runs several helper classes under Robolectric so that Android types such as JsonReader, Uri and
 * ImageView work in a plain JVM test. Each test feeds small fixed inputs and checks exact outputs.
 * A change to Base64 padding or alphabet, cycling order, JSON defaults, duplicate-key handling or
 * drawable binding therefore fails here.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.JsonReader;
import android.view.inputmethod.InputContentInfo;
import android.widget.ImageView;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library classes kept in the build do their work. */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void base64RoundTripsInBothModesAndRefusesEmptyResult() {
        // Four bytes leave two bytes in the last three-byte group. The standard form therefore
        // ends in two pad characters, which the web form drops; the expected strings also show the
        // alphabet difference ("-_" against "+/").
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x10, 0x41};
        String web = Base64Util.encode(data, true);
        String std = Base64Util.encode(data, false);
        assertEquals("-_8QQQ", web);
        assertEquals("+/8QQQ==", std);
        assertArrayEquals(data, Base64Util.decode(web, true));
        assertArrayEquals(data, Base64Util.decode(std, false));
        // An empty string decodes to an empty array, but a lone newline must throw. The message
        // prefix is asserted, so rewording that message breaks this test.
        assertEquals(0, Base64Util.decode("", false).length);
        try {
            Base64Util.decode("\n", false);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Unable to decode"));
        }
    }

    @Test
    public void stateCyclerSkipsModesNotAllowed() {
        // These pairs pin the cycling rule exactly, including wrapping back to 0 and the (1, 0)
        // case. isStateAllowed(3, 3) must also report false.
        assertEquals(2, StateCycler.findNextState(0, 2));
        assertEquals(1, StateCycler.findNextState(0, 3));
        assertEquals(0, StateCycler.findNextState(2, 3));
        assertEquals(0, StateCycler.findNextState(1, 0));
        assertFalse(StateCycler.isStateAllowed(3, 3));
    }

    @Test
    public void imageSizesParseWithDefaultsAndSkipUnknownKeys() throws Exception {
        // The first object repeats "width", and the later 300 must win over 320. The unknown
        // "extra" key holds an array that the parser has to skip whole. The empty object must give
        // 0 and false defaults.
        List<ImageSize> sizes = ImageSize.parseList(new JsonReader(new StringReader(
                "[{\"width\":320,\"height\":50,\"extra\":[1],\"width\":300},{},{\"is_fluid_height\":true}]")));
        assertEquals(3, sizes.size());
        assertEquals(300, sizes.get(0).width);
        assertEquals(50, sizes.get(0).height);
        assertEquals(0, sizes.get(1).width);
        assertFalse(sizes.get(1).isFluidHeight);
        assertTrue(sizes.get(2).isFluidHeight);
        try {
            // A fractional width is not read as an int; JsonReader.nextInt throws
            // NumberFormatException for 1.5, and the parser must let it propagate.
            ImageSize.parseList(new JsonReader(new StringReader("[{\"width\":1.5}]")));
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void timeSourcesWindowsAndTargetsHoldTheirValues() {
        // Only checks that two successive reads never go backwards, not any particular rate or
        // origin.
        long before = Clock.getInstance().elapsedNanos();
        assertTrue(Clock.getInstance().elapsedNanos() >= before);

        TimeWindow window = TimeWindow.builder().setStartMs(5).setEndMs(9).build();
        assertEquals(5, window.getStartMs());
        assertEquals(9, window.getEndMs());

        Uri uri = Uri.parse("content://images/1");
        ClipDescription description = new ClipDescription("img", new String[]{"image/png"});
        // The third argument, the link URI, is null. The wrapper must still hand back the same
        // content URI and give the platform object back from unwrap.
        InputContentInfoCompat info = InputContentInfoCompat.wrap(new InputContentInfo(uri, description, null));
        assertEquals(uri, info.getContentUri());
        assertTrue(info.unwrap() instanceof InputContentInfo);

        // The Robolectric application supplies the context that the view needs.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable drawable = new ColorDrawable(0xff00ff00);
        // A null transition means the drawable is set at once. assertSame checks that the very
        // instance reached the view, not a copy.
        new DrawableImageViewTarget(view).onResourceReady(drawable, null);
        assertSame(drawable, view.getDrawable());
    }
}
