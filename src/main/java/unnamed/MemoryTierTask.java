/*
 * Task that reads a long value from the supplied source object once, at construction. Later,
 * execute passes that value to the inherited reflective static method and hands the Long result to
 * builder.G.
 */
package unnamed;

import com.google.android.gms.internal.pal.g4;
import com.google.android.gms.internal.pal.l4;
import com.google.android.gms.internal.pal.r5;

import java.lang.reflect.InvocationTargetException;

public final class MemoryTierTask extends BaseTask {

    private final l4 sourceInfo;
    /**
     * Stays 0 when sourceInfo is null, because the constructor only sets it for a non-null source.
     */
    private long timestamp;

    public MemoryTierTask(g4 context, String path, String retries, r5 fileContents, int fileSize, int numberRetries, l4 sourceInfo) {
        super(context, "mkunJHFc5vhTAVOcsaNSYx7OvFB6slgbORGrA/joIDO0IYq5rQvDcAbp2AI6CPUh", "k8GEQUoJxJPI/0jAlfeUix8QD7WaaXAfMcSQAzrpgrU=", fileContents, fileSize, 53);
        this.sourceInfo = sourceInfo;
        if (sourceInfo != null) {
            timestamp = sourceInfo.a();
        }
    }

    @Override
    protected final void execute() throws IllegalAccessException, InvocationTargetException {
        // Mirrors the constructor's null check, so a task built without a source invokes nothing.
        if (this.sourceInfo != null) {
            builder.G((Long) method.invoke(null, timestamp));
        }
    }
}
