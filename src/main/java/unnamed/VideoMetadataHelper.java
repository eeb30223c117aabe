/*
 * Queries the external video collection of MediaStore and maps rows to folder and video models; it
 * also renames and deletes single records by id. Video listings go through query, which reads
 * COLUMNS by position and sorts by title ignoring case, while getBuckets runs its own two-column
 * query and tallies rows per folder. A null cursor gives an empty list.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pelnotix.mediaplayer.model.BucketModel;
import com.pelnotix.mediaplayer.model.VideoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and edits the device's videos through MediaStore.Video.
 */
public final class VideoMetadataHelper {
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * query reads these by index, so the order here must match the reads in query: 0 id, 1 title,
     * 2 path, on through 8 resolution.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION};

    /** The folders holding videos, with their counts; a keyword filters by folder name. */
    public static ArrayList<BucketModel> getBuckets(Context context, String keyword) {
        // The keyword goes inside a LIKE pattern, so % and _ in it act as wildcards.
        boolean filter = !TextUtils.isEmpty(keyword);
        // Linked maps keep the order in which rows first arrive, which the sort clause makes
        // case-insensitive alphabetical by folder name.
        Map<Long, String> buckets = new LinkedHashMap<>();
        Map<Long, Long> counts = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(VIDEOS,
                new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                filter ? MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " LIKE ?" : null,
                filter ? new String[]{"%" + keyword + "%"} : null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " COLLATE NOCASE")) {
            // try-with-resources skips close on a null cursor, and the null check ends the loop at
            // once, leaving an empty list.
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                // Each row is one video, so three rows with bucket id 7 leave a count of 3 for 7;
                // the name is overwritten per row, so the last row's name stands.
                counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1L);
                buckets.put(id, c.getString(1));
            }
        }
        ArrayList<BucketModel> result = new ArrayList<>();
        for (Map.Entry<Long, String> e : buckets.entrySet()) {
            result.add(new BucketModel(e.getKey(), e.getValue(), counts.get(e.getKey())));
        }
        return result;
    }

    /** The videos of a folder (0 = all folders); a keyword filters by title. */
    public static ArrayList<VideoModel> getVideos(Context context, long bucketId, String keyword) {
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // 0 drops the folder condition. Example: bucket 5 with keyword "cat" gives "bucket_id = ?
        // AND title LIKE ?" with args "5" and "%cat%"; neither gives a null selection and an empty
        // argument array.
        if (bucketId != 0) {
            where.add(MediaStore.Video.Media.BUCKET_ID + " = ?");
            args.add(String.valueOf(bucketId));
        }
        if (!TextUtils.isEmpty(keyword)) {
            where.add(MediaStore.Video.Media.TITLE + " LIKE ?");
            args.add("%" + keyword + "%");
        }
        return query(context, VIDEOS, where.isEmpty() ? null : TextUtils.join(" AND ", where),
                args.toArray(new String[0]));
    }

    public static VideoModel getVideoById(Context context, long id) {
        // The id is appended to the collection URI, so at most one row matches; null when the
        // video is gone.
        ArrayList<VideoModel> videos = query(context, ContentUris.withAppendedId(VIDEOS, id), null, null);
        return videos.isEmpty() ? null : videos.get(0);
    }

    public static void deleteVideoRecord(Context context, long id) {
        // The count of deleted rows is discarded, so a missing id passes silently.
        context.getContentResolver().delete(ContentUris.withAppendedId(VIDEOS, id), null, null);
    }

    /** Saves the video's title; true when its record changed. */
    public static Boolean updateVideoRecord(Context context, VideoModel video) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, video.getTitle());
        // Only the title is written; true means at least one row was updated.
        return context.getContentResolver().update(ContentUris.withAppendedId(VIDEOS, video.getId()), values, null, null) > 0;
    }

    private static ArrayList<VideoModel> query(Context context, Uri uri, String selection, String[] args) {
        ArrayList<VideoModel> videos = new ArrayList<>();
        // Rows come back sorted by title ignoring case, for both whole-collection and single-item
        // URIs.
        try (Cursor c = context.getContentResolver().query(uri, COLUMNS, selection, args,
                MediaStore.Video.Media.TITLE + " COLLATE NOCASE")) {
            while (c != null && c.moveToNext()) {
                VideoModel video = new VideoModel(c.getLong(0), c.getString(1));
                video.setUri(c.getString(2));
                video.setDuration(c.getLong(3));
                video.setBucketId(c.getLong(4));
                video.setBucketName(c.getString(5));
                video.setDateModified(c.getLong(6));
                video.setMimeType(c.getString(7));
                video.setResolution(c.getString(8));
                videos.add(video);
            }
        }
        return videos;
    }
}
