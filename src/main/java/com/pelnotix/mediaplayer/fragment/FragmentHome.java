/*
 * Lists media folders (buckets) on the home screen. The data source asks VideoMetadataHelper for
 * the buckets matching the current keyword and wraps them in a ResultModel built with code 200.
 * The base fragment then shows them through a BucketAdapter whose clicks open the bucket detail.
 * Ad placeholders are inserted into each loaded list, and a banner ad is requested after each list
 * is shown.
 */
package com.pelnotix.mediaplayer.fragment;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.model.ResultModel;
import com.pelnotix.mediaplayer.model.BucketModel;

import java.util.ArrayList;

import io.reactivex.Observable;

import unnamed.AdsAdapter;
import unnamed.BucketAdapter;
import unnamed.PreferenceHelper;
import unnamed.VideoMetadataHelper;

public class FragmentHome extends ObraLixListFragment<BucketModel> {


    @Override
    public Observable<ResultModel<BucketModel>> createDataSource() {
        // The query runs inside the supplier, so it runs when the base class subscribes, which
        // happens on its io scheduler.
        return mainActivity.dataRepository
                .fromSupplier(() -> {

                    ArrayList<BucketModel> buckets
                            = VideoMetadataHelper
                            .getBuckets(mainActivity, keyword);

                    ResultModel<BucketModel> resultModel
                            = new ResultModel<>(200);
                    resultModel.setListModels(buckets);
                    return resultModel;
                });
    }

    @Override
    protected int getEmptyTitleRes() {
        return R.string.title_no_folder;
    }

    @Override
    void setItems(ArrayList<BucketModel> items) {
        super.setItems(items);
        // Skips the banner when the activity is not attached yet or when the view was destroyed
        // while the load was in flight.
        if (mainActivity != null) {
            if (!viewDestroyed) {
                mainActivity.loadBannerAd();
            }
        }
    }

    @Override
    public void setViewTypeFromPrefs() {
        // The stored "view_type" defaults to 1, which configureLayout treats as a linear list; a
        // value of 2 gives a three-column grid.
        setLayoutType(PreferenceHelper.getInt(mainActivity,
                "view_type",
                1));
    }

    @Override
    boolean matchesItem(BucketModel item, long id) {
        // A bucket matches an id only when it holds at most one item. For example, id 7 with
        // itemCount 3 never matches, so removeItemById and findTargetPosition pass over it.
        return item.getId() == id
                && item.getItemCount() <= 1L;
    }

    @Override
    BucketModel createAdItem() {
        return new BucketModel(true);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            ((BucketAdapter) adapter).notifyDataChanged();
        }
    }

    @Override
    public AdsAdapter<BucketModel> createAdapter(ArrayList<BucketModel> items) {
        // adUnitId stays null when the activity has no overlayController.
        String adUnitId = null;
        if (mainActivity.overlayController != null) {
            adUnitId = mainActivity.overlayController.getAdUnitId();
        }
        String adType = PreferenceHelper.getAdType(mainActivity);
        final BucketAdapter bucketAdapter = new BucketAdapter(mainActivity,
                items,
                mainActivity.effectEnabled,
                adType, adUnitId);
        bucketAdapter.setItemListener(model -> mainActivity
                .openBucketDetail(model));
        return bucketAdapter;
    }


    @Override
    void onItemsLoaded(ArrayList<BucketModel> items) {
        // This runs in doOnNext on the io thread before setItems, so the ad placeholders are
        // already in the list the adapter receives.
        super.onItemsLoaded(items);
        insertAdItems(items);
    }
}
