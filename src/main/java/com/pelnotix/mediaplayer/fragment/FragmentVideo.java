/*
 * Lists the device's videos in a list fragment, with ad items mixed in and an optional target
 * video to scroll to. createDataSource runs the video query for the current target id and keyword
 * and wraps the list in a ResultModel. onItemsLoaded then inserts ad items and, when no keyword is
 * set, looks for the target position using matchesItem. The adapter shows the list, and a tap
 * opens the video with an ad-free copy of that list.
 */
package com.pelnotix.mediaplayer.fragment;

import android.os.Bundle;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.model.ResultModel;
import com.pelnotix.mediaplayer.model.VideoModel;

import java.util.ArrayList;

import io.reactivex.Observable;

import unnamed.AdManager;
import unnamed.AdsAdapter;
import unnamed.PreferenceHelper;
import unnamed.VideoListAdapter;
import unnamed.VideoMetadataHelper;

public class FragmentVideo extends ObraLixListFragment<VideoModel> {
    private long targetId;

    @Override
    public Observable<ResultModel<VideoModel>> createDataSource() {
        // The query runs inside the repository's supplier, so it only executes when the returned
        // Observable is subscribed. The fixed 200 code marks the local read as a success.
        return mainActivity.dataRepository.fromSupplier(() -> {
            ArrayList<VideoModel> data = VideoMetadataHelper.getVideos(mainActivity, targetId, keyword);
            ResultModel<VideoModel> model = new ResultModel<>(200);
            model.setListModels(data);
            return model;
        });
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.title_no_video;
    }

    @Override
    public void setViewTypeFromPrefs() {
        // Falls back to layout type 1 when the "view_type" preference was never stored.
        setLayoutType(PreferenceHelper.getInt(mainActivity, "view_type", 1));
    }

    @Override
    void setLayoutType(int type) {
        configureLayout(type, 2);
    }

    // The target id is consumed once; a saved state never restores it.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("target_id", 0L);
    }

    @Override
    boolean matchesItem(VideoModel item, long id) {
        // Items are matched by id alone, so the first entry with the target id counts as the
        // target.
        return item.getId() == id;
    }

    @Override
    public void restoreConfig(Bundle savedInstanceState) {
        super.restoreConfig(savedInstanceState);
        // The bundle must not be null. A missing key reads as 0, and so does a bundle written by
        // onSaveInstanceState.
        targetId = savedInstanceState.getLong("target_id", 0L);
    }

    @Override
    VideoModel createAdItem() {
        return new VideoModel(true);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            ((VideoListAdapter) adapter).refreshLastVideoId();
        }
    }

    @Override
    public AdsAdapter<VideoModel> createAdapter(ArrayList<VideoModel> videos) {
        AdManager adManager = mainActivity.overlayController;
        String adUnitId = adManager != null ? adManager.getAdUnitId() : null;
        final String adType = PreferenceHelper.getAdType(mainActivity);
        VideoListAdapter adapter = new VideoListAdapter(mainActivity, videos, mainActivity.effectEnabled, adType, adUnitId);
        adapter.setItemListener(item -> {
            // ArrayList.clone is shallow: the copy is a new list of the same VideoModel objects,
            // so dropping ad entries from it leaves the adapter's list untouched.
            ArrayList<VideoModel> newList = (ArrayList<VideoModel>) videos.clone();
            removeAdItems(newList);
            mainActivity.openVideo(newList, item);
        });
        adapter.setMenuListener(item -> {
            mainActivity.showVideoMenu(item);
        });
        return adapter;
    }

    @Override
    void onItemsLoaded(ArrayList<VideoModel> list) {
        super.onItemsLoaded(list);
        insertAdItems(list);
        // A keyword search gives a filtered list, so the target is only looked for in the
        // unfiltered one.
        if(!hasKeyword()) {
            findTargetPosition(list);
        }
    }
}
