package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents an image size.
 */
public final class ImageSize {
    /**
     * The image width.
     */
    public final int width;

    /**
     * The image height.
     */
    public final int height;

    /**
     * Whether the image height is fluid.
     */
    public final boolean isFluidHeight;

    public ImageSize(int width, int height, boolean isFluidHeight) {
        this.width = width;
        this.height = height;
        this.isFluidHeight = isFluidHeight;
    }

    /**
     * Parse a list of {@link ImageSize} from a {@link JsonReader}.
     *
     * @param reader The {@link JsonReader} to read from.
     * @return a list of {@link ImageSize}.
     * @throws IOException              if any IO errors occur.
     * @throws IllegalStateException    if the JSON does not have the expected structure.
     * @throws NumberFormatException    if a size value is not a valid int.
     */
    static List<ImageSize> parseList(JsonReader reader)
            throws IllegalStateException, IOException, NumberFormatException {
        // An empty array yields an empty list.
        List<ImageSize> sizes = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // These defaults are used for keys that are missing, so an empty object {} becomes a
            // 0x0 size that is not fluid.
            int width = 0;
            int height = 0;
            boolean isFluidHeight = false;

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("width".equals(name)) {
                    // nextInt throws NumberFormatException for a value such as 1.5. If a key
                    // appears twice, its last value wins.
                    width = reader.nextInt();
                } else if ("height".equals(name)) {
                    height = reader.nextInt();
                } else if ("is_fluid_height".equals(name)) {
                    isFluidHeight = reader.nextBoolean();
                } else {
                    // Unknown keys are skipped so that extra fields do not break parsing.
                    reader.skipValue();
                }
            }
            reader.endObject();

            sizes.add(new ImageSize(width, height, isFluidHeight));
        }
        reader.endArray();
        return sizes;
    }
}
