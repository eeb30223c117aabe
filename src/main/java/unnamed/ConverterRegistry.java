/*
 * Keeps converters grouped under string keys and finds those that fit a requested input and output
 * type. Keys are searched in a set order: first-registration order until reorderKeys replaces it.
 * Every public method is synchronized on the registry, so lookups see a consistent key order and
 * entry lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterRegistry {

    private final List<String> orderedKeys = new ArrayList<>();
    private final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap<>();

    /**
     * Called only from synchronized methods; a new key goes to the end of the search order.
     */
    private synchronized List<Entry<?, ?>> getOrCreateEntries(String key) {
        if (!orderedKeys.contains(key)) {
            orderedKeys.add(key);
        }
        List<Entry<?, ?>> entries = entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        return entries;
    }

    public synchronized <T, R> void register(String key, Converter<T, R> converter,
                                             Class<T> inputType, Class<R> outputType) {
        List<Entry<?, ?>> entries = getOrCreateEntries(key);
        entries.add(new Entry<>(inputType, outputType, converter));
    }

    /**
     * Results keep key order, then registration order within a key; the unchecked cast is backed
     * by matches, which already checked the entry's types against T and R.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Converter<T, R>> findConverters(
            Class<T> inputType, Class<R> outputType) {
        List<Converter<T, R>> result = new ArrayList<>();
        for (String key : orderedKeys) {
            List<Entry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                if (entry.matches(inputType, outputType)) {
                    result.add((Converter<T, R>) entry.converter);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> findConverterTypes(
            Class<T> inputType, Class<R> outputType) {
        List<Class<R>> result = new ArrayList<>();
        for (String key : orderedKeys) {
            List<Entry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                // Only distinct output types are kept, and the first match decides each type's
                // position.
                if (entry.matches(inputType, outputType)
                        && !result.contains(entry.outputType)) {
                    result.add((Class<R>) entry.outputType);
                }
            }
        }
        return result;
    }

    /**
     * Keys in newOrder come first in its order, then old keys it omits keep their old relative
     * order; for old [a, b, c] and newOrder [c, x], the result is [c, x, a, b]. An unregistered
     * key such as x has no entries and is skipped by the finders.
     */
    public synchronized void reorderKeys(List<String> newOrder) {
        List<String> old = new ArrayList<>(orderedKeys);
        orderedKeys.clear();
        for (String key : newOrder) {
            orderedKeys.add(key);
        }
        for (String oldKey : old) {
            if (!newOrder.contains(oldKey)) {
                orderedKeys.add(oldKey);
            }
        }
    }

    private static class Entry<T, R> {
        private final Class<T> inputType;
        final Class<R> outputType;
        final Converter<T, R> converter;

        public Entry(Class<T> inputType, Class<R> outputType, Converter<T, R> converter) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.converter = converter;
        }

        /**
         * The entry must accept the requested input and yield the requested output: for an entry
         * from Object to String, a request from Integer to CharSequence matches, while a request
         * for Integer output does not.
         */
        public boolean matches(Class<?> reqInputType, Class<?> reqOutputType) {
            return inputType.isAssignableFrom(reqInputType)
                    && reqOutputType.isAssignableFrom(outputType);
        }
    }
}
