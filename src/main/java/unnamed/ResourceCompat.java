package unnamed;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups (drawables, colours, colour lists) that work on every platform version.
 */
public final class ResourceCompat extends ContextCompat {
}
