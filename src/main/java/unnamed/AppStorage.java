package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's stored data: the lists cached per category (in memory, and as JSON with their item
 * class in a preferences file) and the download folder.
 */
public final class AppStorage {
    private final Map<Integer, ArrayList<?>> lists = new HashMap<>();
    private final Gson gson = new Gson();
    private final SharedPreferences store;

    public AppStorage(Context context) {
        store = context.getSharedPreferences("cached_lists", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ArrayList<T> getCachedList(int categoryId) {
        return (ArrayList<T>) lists.get(categoryId);
    }

    public synchronized void loadCachedList(Context context, int categoryId) {
        String json = store.getString(String.valueOf(categoryId), null);
        if (json == null) {
            return;
        }
        try {
            JsonObject saved = JsonParser.parseString(json).getAsJsonObject();
            Class<?> type = Class.forName(saved.get("type").getAsString());
            ArrayList<Object> items = new ArrayList<>();
            for (com.google.gson.JsonElement item : saved.getAsJsonArray("items")) {
                items.add(gson.fromJson(item, type));
            }
            lists.put(categoryId, items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveCachedList(int categoryId, ArrayList<?> items) {
        lists.put(categoryId, items);
        if (items != null && !items.isEmpty()) {
            JsonObject saved = new JsonObject();
            saved.addProperty("type", items.get(0).getClass().getName());
            JsonArray array = gson.toJsonTree(items).getAsJsonArray();
            saved.add("items", array);
            store.edit().putString(String.valueOf(categoryId), saved.toString()).apply();
        }
    }

    /** The public folder that downloads are saved in. */
    public String getDownloadPath() {
        return Environment.DIRECTORY_DOWNLOADS;
    }
}
