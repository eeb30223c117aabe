/*
 * Callback interface that delivers a result as a raw, untyped Map.
 */
package unnamed;

import java.util.Map;

public interface MapCallback {
    void onResult(Map map);
}
