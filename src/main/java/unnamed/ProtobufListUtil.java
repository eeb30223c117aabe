/*
 * Returns a mutable copy of a protobuf boolean list sized to the given capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class ProtobufListUtil {
    public static Internal.ProtobufList mutableCopy(Internal.BooleanList list, int length) {
        return list.mutableCopyWithCapacity(length);
    }
}
