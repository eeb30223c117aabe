/*
 * Base fragment for a RecyclerView list with pull-to-refresh, an empty state and a cache fallback.
 * restoreConfig turns the config model into flags, and setupViews then applies them and starts the
 * first load through onKeywordChanged. loadData chains three steps: createLoadObservable emits the
 * cached list or an empty one, flatMap picks either the subclass's createDataSource or a fallback
 * result built from that list, and doOnNext saves or patches the result on the io thread. onNext
 * then applies the result on the main thread, either through setItems or as an empty-state
 * message. Subclasses supply the data source, the adapter and the layout preference, and can hook
 * matchesItem, createAdItem and onItemsLoaded for scroll targeting, removal and ad insertion.
 */
package com.pelnotix.mediaplayer.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.ObraLixMainActivity;
import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.fragment.BaseFragment;
import com.pelnotix.mediaplayer.libs.model.AbstractModel;
import com.pelnotix.mediaplayer.libs.model.ResultModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import unnamed.AdsAdapter;
import unnamed.AppUtils;
import unnamed.DataRepository;
import unnamed.ExecutorProvider;
import unnamed.FragmentListBinding;
import unnamed.SharedConstants;
import unnamed.IoExecutors;
import unnamed.Logger;
import unnamed.PreferenceHelper;
import unnamed.ResourceCompat;
import unnamed.RxObserver;

public abstract class ObraLixListFragment<T>
        extends BaseFragment<FragmentListBinding>
        implements SharedConstants {

    /**
     * Assigned in setupViews, so any earlier call sees null; this is why several methods check it
     * first.
     */
    protected ObraLixMainActivity mainActivity;
    /**
     * The list currently shown. The adapter receives this same instance, so clearing it or
     * removing from it changes what the adapter sees.
     */
    private ArrayList<T> items;

    /**
     * Set from the config's tab flag. When true, setupViews loads only if isLoadMoreAllowed()
     * allows it.
     */
    private boolean lazyLoad;
    private boolean refreshEnabled = true;

    /**
     * Null while the list is empty, after setItems detaches it and after the view is destroyed.
     * showEmptyText, notifyItemsChanged and removeItemById branch on it.
     */
    AdsAdapter<T> adapter;
    /**
     * When true, a non-null empty list still gets an adapter, and the empty layout is left
     * untouched.
     */
    private boolean skipEmptyState;
    /**
     * Makes every load call createDataSource, even when cached items exist.
     */
    private boolean appendOnLoad;
    /**
     * Together with categoryId > 0, this enables the cache read on non-refresh loads and the
     * saving of successful results under categoryId.
     */
    private boolean paged;

    protected boolean viewDestroyed;

    /**
     * On a failed load, an empty result is replaced by the cached list, and that list is shown as
     * items instead of an error message.
     */
    private boolean fallbackToCache;

    /**
     * Offline mode: createDataSource is never called, the list comes only from the cache, and
     * onDestroyView keeps the list.
     */
    private boolean cached;
    /**
     * Cache key. The default -1 turns off the paged read and save, since both need a value above
     * 0.
     */
    private int categoryId = -1;
    /** Row of the last played video, found while loading and scrolled to once the list shows. */
    private int targetPosition = -1;

    /**
     * Emits exactly one list and then completes. For example, with cached false, paged true and
     * categoryId 5, it reads the cache on a normal load but not on a refresh; with categoryId -1
     * it emits an empty list. An empty list stands in for a missing cache, so flatMap can call
     * size() without a null check.
     */
    private Observable<ArrayList<T>> createLoadObservable(final boolean isRefresh) {
        try {
            return Observable.create(emitter -> {
                try {
                    ArrayList<T> cachedItems = null;

                    if (cached || (!isRefresh
                            && paged
                            && categoryId > 0)) {
                        cachedItems = getItemsFromCache();
                    }
                    emitter.onNext(cachedItems != null
                            ? cachedItems
                            : new ArrayList<>());
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract Observable<ResultModel<T>> createDataSource();

    public abstract void setViewTypeFromPrefs();

    public abstract AdsAdapter<T> createAdapter(ArrayList<T> items);

    /**
     * Subclasses override this to change the empty title. loadData also uses it as the message of
     * its fallback result.
     */
    protected int getEmptyTitleRes() {
        return R.string.title_no_data;
    }

    private int getSecondaryEmptyRes() {
        return 0;
    }

    private int getEmptyImageRes() {
        return R.drawable.ic_empty_state;
    }

    /**
     * Any scroll state other than idle ({@link RecyclerView#SCROLL_STATE_IDLE}) counts as
     * scrolling.
     */
    private boolean isScrolling() {
        try {
            return binding.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected FragmentListBinding inflateBinding(LayoutInflater inflater,
                                                 ViewGroup container) {
        return FragmentListBinding.inflate(inflater, container, false);
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    /**
     * With clearPrevious true, layout is re-enabled on the RecyclerView after any suppressLayout.
     * With showLoading true, the list is hidden and the progress view shown before the load
     * starts. showLoading is passed on as loadData's isAutoLoad.
     */
    private void refreshList(boolean clearPrevious, boolean showLoading) {
        if (clearPrevious) {
            binding.recyclerView.suppressLayout(false);
        }
        if (showLoading) {
            binding.recyclerView.setVisibility(View.GONE);
            setProgressVisible(true);
        }
        loadData(clearPrevious, showLoading);
    }

    /**
     * Removes ad items in list order and stops after AD_POSITIONS.length removals, which is the
     * most insertAdItems adds in one pass. Items that are not AbstractModel are never removed.
     */
    void removeAdItems(ArrayList<T> items) {
        try {
            if (items
                    != null && items.size() > 0) {
                int removedAdCount = 0;
                Iterator<T> iterator = items.iterator();
                while (iterator.hasNext()) {
                    T item = iterator.next();
                    if (item instanceof AbstractModel) {
                        if (((AbstractModel) item).isAdItem()) {
                            iterator.remove();
                            removedAdCount++;
                            if (removedAdCount == AD_POSITIONS.length) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRefreshRequested() {
        if (mainActivity != null) {
            // While the progress view of a running load is up, a pull only stops the spinner and
            // does not start a second load.
            if (binding.progressView.getVisibility() == View.VISIBLE) {
                binding.swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // A pull counts as a refresh, so loadData skips the cache read and calls
            // createDataSource unless the fragment is in cached mode.
            refreshList(true, false);
        }
    }

    /**
     * When not cached, the current list is cleared in place before the swap, unless the same
     * instance, such as the category cache shown before, is passed back in. In cached mode the list
     * may be the one held by mainActivity.prefs, and it is left intact.
     */
    void setItems(ArrayList<T> items) {
        if (!viewDestroyed) {
            // The adapter is detached before the old list is cleared below, so the RecyclerView
            // never holds an adapter over a list emptied under it.
            binding.recyclerView.setAdapter(null);
            adapter = null;
            if (!cached) {
                if (this.items
                        != null && this.items != items) {
                    this.items.clear();
                }
            }
            this.items = items;
            // Example: an empty list with skipEmptyState false leaves adapter null and the
            // RecyclerView's visibility unchanged, so updateEmptyState then shows the empty
            // layout. A null list never gets an adapter.
            if ((items
                    != null
                    ? items.size()
                    : 0) > 0
                    || (skipEmptyState && this.items != null)) {
                binding.recyclerView.setVisibility(View.VISIBLE);
                adapter = createAdapter(items);
                if (adapter != null) {
                    binding.recyclerView.setAdapter(adapter);
                    // The scroll target is used once and then reset, so later list swaps do not
                    // jump back to it.
                    if (targetPosition >= 0) {
                        binding.recyclerView.scrollToPosition(targetPosition);
                        targetPosition = -1;
                    }
                }
            }
            if (!skipEmptyState) {
                updateEmptyState();
            }
        }
    }

    void setLayoutType(int layoutType) {
        // Grid layouts set up from here always use three columns; configureLayout itself accepts
        // any span count.
        configureLayout(layoutType, 3);
    }

    void configureLayout(int layoutType, int spanCount) {
        try {
            // These two values become the top padding and the side padding below; the bottom
            // padding is 0.
            int dividerHeightVerti = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
            int dividerHeightHoriz = getResources().getDimensionPixelOffset(R.dimen.small_margin);

            if (layoutType == 1) {
                // Layout type 1 gives a linear list and 2 a grid. Any other value sets no layout
                // manager here and only gets the padding.
                mainActivity.setupLinearLayout(binding.recyclerView, null);
            } else if (layoutType == 2) {
                Drawable dividerDrawable = null;
                try {
                    // If the divider drawable fails to load, the error is logged and the grid is
                    // set up with a null divider.
                    dividerDrawable = ResourceCompat.getDrawable(
                            mainActivity,
                            R.drawable.alpha_divider_large_verti
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainActivity.setupGridLayout(binding.recyclerView,
                        spanCount,
                        dividerDrawable, null);
                GridLayoutManager layoutManager = (GridLayoutManager)
                        binding.recyclerView.getLayoutManager();
                // If setupGridLayout leaves no layout manager, requireNonNull throws and the outer
                // catch leaves the grid without a span lookup.
                Objects.requireNonNull(layoutManager)
                        .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                final RecyclerView.Adapter<?> adapter = binding.recyclerView.getAdapter();
                                if (adapter != null) {
                                    // Example with spanCount 3: view type 0 fills one of three
                                    // cells, while type -1 fills the whole row. Before an adapter
                                    // is set, every position takes one cell.
                                    final int type = adapter.getItemViewType(position);
                                    // these view types take the full row
                                    if (type != -2
                                            && type != -1
                                            && type != 1) {
                                        return 1;
                                    }
                                    return spanCount;
                                }
                                return 1;
                            }
                        });
            }
            // Padding is applied for every layout type except the linear one.
            if (layoutType != 1) {
                binding.recyclerView.setPaddingRelative(dividerHeightHoriz,
                        dividerHeightVerti,
                        dividerHeightHoriz, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showEmptyMessage(int resId) {
        if (mainActivity != null) {
            showEmptyText(mainActivity.getString(resId));
        }
    }

    private void setProgressVisible(boolean visible) {
        // Hiding the progress view does not bring back the list or the empty layout; setItems or
        // showEmptyText does that afterwards.
        binding.progressView.setVisibility(visible
                ? View.VISIBLE
                : View.GONE);
        if (visible) {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
    }

    private void showEmptyText(String message) {
        binding.emptyLayout.emptyTitle.setText(message);
        // When a list is already on screen, the message goes to a toast instead, so the existing
        // rows stay visible.
        if (adapter == null) {
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            mainActivity.showShortToast(message);
        }
    }

    private void loadData(final boolean refresh,
                          boolean isAutoLoad) {
        Observable<ArrayList<T>> observable;
        // refresh skips the cache read in createLoadObservable unless cached is set.
        observable = createLoadObservable(refresh);
        if (observable != null) {
            Disposable disposable = observable
                    .flatMap(cachedItems -> {
                        final int size = cachedItems.size();
                        // Example: an automatic load with an empty cache (isAutoLoad true, size 0)
                        // calls createDataSource. The same load with 4 cached items and
                        // appendOnLoad false shows those 4 items through the fallback result
                        // instead.
                        boolean permanentLoad = refresh
                                || ((appendOnLoad))
                                || (isAutoLoad && size == 0);
                        Observable<ResultModel<T>> resultSource;
                        if (cached) {
                            resultSource = null;
                        } else if (permanentLoad) {
                            resultSource = createDataSource();
                        } else {
                            resultSource = null;
                        }
                        if (resultSource == null) {
                            int msgRes;
                            // The offline message is chosen only outside cached mode, where a
                            // network would have been needed.
                            if (!cached
                                    && !AppUtils.isNetworkAvailable(mainActivity)) {
                                msgRes = R.string.info_lose_internet;
                            } else {
                                msgRes = getEmptyTitleRes();
                            }
                            // Whether code 1 counts as success is decided by ResultModel. onNext
                            // shows this result's list on success, or on failure in
                            // fallbackToCache or cached mode, and otherwise shows its message.
                            ResultModel<T> fallbackResult = new ResultModel<>(1,
                                    mainActivity.getString(msgRes));
                            fallbackResult.setListModels(cachedItems);
                            resultSource = Observable
                                    .just(fallbackResult);
                        }
                        // The chosen source is subscribed on the io scheduler, so a subclass's
                        // createDataSource may block.
                        return resultSource
                                .subscribeOn(IoExecutors.io());
                    })
                    .doOnNext(resultModel -> {
                        // doOnNext runs on the io thread before observeOn, so the cache save, the
                        // cache fallback and onItemsLoaded all finish before the main thread sees
                        // the list.
                        if (resultModel != null) {
                            if (resultModel.isSuccess()) {
                                if (paged
                                        && categoryId > 0) {
                                    // Only paged lists with a category above 0 are saved, keyed by
                                    // categoryId, which createLoadObservable and getItemsFromCache
                                    // read back later.
                                    mainActivity.prefs.saveCachedList(
                                            categoryId,
                                            resultModel.getListModels());
                                }
                            } else {
                                Logger.error("FLIX", "=======>error msg="
                                        + resultModel.getMsg());
                                if (fallbackToCache) {
                                    ArrayList<T> subItems = resultModel
                                            .getListModels();
                                    // The cache replaces only a null or empty list, so partial
                                    // results from a failed load are kept.
                                    if (subItems == null
                                            || subItems.size() == 0) {
                                        resultModel.setListModels(getItemsFromCache());
                                    }
                                }
                            }
                            onItemsLoaded(resultModel.getListModels());
                        }
                    })
                    .subscribeOn(IoExecutors.io())
                    .observeOn(ExecutorProvider.main())
                    .subscribeWith(new RxObserver<ResultModel<T>>() {
                        @Override
                        public void onNext(ResultModel<T> result) {
                            try {
                                setProgressVisible(false);
                                binding.swipeRefreshLayout.setRefreshing(false);
                                if (!result.isSuccess()) {
                                    if (fallbackToCache
                                            || cached) {
                                        setItems(result.getListModels());
                                    } else {
                                        // Outside the cache modes, a server message is shown when
                                        // there is one. Without one, the text depends on whether
                                        // the network is up.
                                        String msg = result.getMsg();
                                        if (!TextUtils.isEmpty(msg)) {
                                            showEmptyText(msg);
                                        } else {
                                            int msgId;
                                            if (!AppUtils.isNetworkAvailable(mainActivity)) {
                                                msgId = R.string.info_lose_internet;
                                            } else {
                                                msgId = R.string.info_server_error;
                                            }
                                            showEmptyMessage(msgId);
                                        }
                                    }
                                } else {
                                    setItems(result.getListModels());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // An error anywhere in the chain, including one thrown by
                                // createDataSource, falls back to the cached list. If that list is
                                // null, the empty state is shown.
                                setProgressVisible(false);
                                binding.swipeRefreshLayout.setRefreshing(false);
                                setItems(getItemsFromCache());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            // The subscription is handed to the activity's repository; when there is no
            // repository, it is not handed on.
            DataRepository dataRepository = mainActivity.dataRepository;
            if (dataRepository != null) {
                dataRepository.addDisposable(disposable);
            }
        }
    }


    /**
     * The default matches nothing, so findTargetPosition finds no target and removeItemById
     * removes nothing unless a subclass overrides this.
     */
    boolean matchesItem(T item, long id) {
        return false;
    }

    /**
     * Hook called from doOnNext on the io thread with the list about to be shown; any change made
     * to it appears in setItems.
     */
    void onItemsLoaded(ArrayList<T> items) {

    }

    void findTargetPosition(ArrayList<T> items) {
        // Example: with "last_video_id" set to 42, if the item at index 2 is the first to match
        // 42, targetPosition becomes 2. With no match, it stays -1.
        long lastVideoId = PreferenceHelper.getLong(mainActivity, "last_video_id", 0L);
        targetPosition = -1;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (matchesItem(items.get(i), lastVideoId)) {
                targetPosition = i;
                break;
            }
        }
    }

    /**
     * insertAdItems inserts whatever this returns, so subclasses that show ads return a
     * placeholder item here.
     */
    T createAdItem() {
        return null;
    }

    /**
     * Removes only the first match and ignores id 0. The adapter refresh is posted to the UI
     * thread through notifyItemsChanged.
     */
    public void removeItemById(long itemId) {
        try {
            if (!viewDestroyed
                    && adapter != null) {
                if (items != null
                        && items.size() > 0) {
                    if (!(itemId == 0)) {
                        Iterator<T> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            if (matchesItem(iterator.next(), itemId)) {
                                iterator.remove();
                                // The removal happens on the caller's thread; only the adapter and
                                // empty-state update is posted to the UI thread.
                                mainActivity.runOnUiThread(this::notifyItemsChanged);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        // A null list counts as empty and shows the empty layout. The secondary line is set only
        // for a non-zero resource.
        boolean isVisible = items != null && items.size() > 0;
        binding.emptyLayout.getRoot().setVisibility(isVisible
                ? View.GONE
                : View.VISIBLE);
        if (!isVisible) {
            binding.emptyLayout.emptyTitle.setText(getEmptyTitleRes());
            if (getSecondaryEmptyRes() != 0) {
                binding.emptyLayout.emptyMessage.setText(getSecondaryEmptyRes());
            }
        }
    }

    private void refreshAdState() {
        if (items != null
                && items.size() > 0) {

            // Counts the ready ad items among AbstractModel entries and stops once
            // AD_POSITIONS.length of them have been found.
            int adLoadedCount = 0;
            for (T item : items) {
                if (item instanceof AbstractModel) {
                    if (((AbstractModel) item).isAdReady()) {
                        adLoadedCount++;
                    }
                    if (adLoadedCount == AD_POSITIONS.length) {
                        break;
                    }
                }
            }
        }
    }

    private ArrayList<T> getItemsFromCache() {
        // Uses the categoryId from the config, which is -1 when none was set.
        return loadCachedItems(categoryId);
    }


    private ArrayList<T> loadCachedItems(int categoryId) {

        // Checks the in-memory list first and asks prefs to load it only on a miss. The result can
        // still be null, and setItems accepts null.
        ArrayList<T> cachedItems = mainActivity.prefs.getCachedList(categoryId);
        if (cachedItems == null) {
            mainActivity.prefs.loadCachedList(mainActivity, categoryId);
            cachedItems = mainActivity.prefs.getCachedList(categoryId);
        }
        return cachedItems;
    }

    @Override
    public void onDestroyView() {
        // Set before anything else, so load callbacks and removeItemById calls that arrive later
        // skip the view work.
        viewDestroyed = true;
        try {
            // In cached mode the list may be the one prefs holds, so it is neither cleared nor
            // dropped here.
            if (!cached) {
                refreshAdState();
                binding.swipeRefreshLayout.setRefreshing(false);
                binding.swipeRefreshLayout.setEnabled(false);
                binding.recyclerView.setAdapter(null);
                if (items != null) {
                    items.clear();
                    items = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void restoreConfig(Bundle configModelBundle) {
        // These flags take effect only if this runs before setupViews, which reads refreshEnabled
        // and lazyLoad.
        super.restoreConfig(configModelBundle);
        if (configModel != null) {
            categoryId = configModel.getType();
            paged = configModel.isAllowLoadMore();
            lazyLoad = configModel.isTab();
            refreshEnabled = configModel.isAllowRefresh();
            skipEmptyState = configModel.isShowWhenNoData();
            cached = configModel.isOfflineData();
            fallbackToCache = configModel.isGetFromCacheWhenNoData();
            appendOnLoad = configModel.isAlwaysUpdateWhenOnline();
        }
    }

    @Override
    public void setupViews() {
        mainActivity = (ObraLixMainActivity) requireActivity();
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested);
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        binding.swipeRefreshLayout.setEnabled(refreshEnabled);
        binding.emptyLayout.emptyImage.setImageResource(getEmptyImageRes());
        {
            // With effectEnabled, the empty-state texts switch to white colours.
            if (mainActivity.effectEnabled) {
                binding.emptyLayout.emptyTitle.setTextColor(
                        mainActivity.getResources().getColor(R.color.white));
                binding.emptyLayout.emptyMessage.setTextColor(
                        mainActivity.getResources().getColor(R.color.white_second));
            }
            // The layout manager is set before the first load, so the adapter is attached to a
            // RecyclerView that already has its layout.
            setViewTypeFromPrefs();
            // A lazy tab skips its first load here unless isLoadMoreAllowed() returns true.
            if (!lazyLoad || isLoadMoreAllowed()) {
                onKeywordChanged();
            }
        }
    }

    @Override
    public boolean shouldShowLoading() {
        // Reports loading while the progress view is up or while the list is still moving.
        final boolean progressShowing = binding.progressView.getVisibility() == View.VISIBLE;
        if (progressShowing) {
            return true;
        }
        if (isScrolling()) {
            return true;
        }

        return super.shouldShowLoading();
    }

    @Override
    public void notifyItemsChanged() {
        super.notifyItemsChanged();
        // The empty state is rechecked only when an adapter exists and skipEmptyState is off.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (!skipEmptyState) {
                updateEmptyState();
            }
        }
    }

    @Override
    protected void onCastAvailable() {
        super.onCastAvailable();
    }

    @Override
    public void onKeywordChanged() {
        super.onKeywordChanged();
        if (mainActivity != null) {
            // The pending flag stops a second keyword change from starting another load;
            // resetLayout clears the flag to force a load.
            if (!isKeywordPending()) {
                setKeywordPending(true);
                refreshList(false, true);
            }
        }
    }

    void insertAdItems(ArrayList<T> modelArray) {
        try {
            if (modelArray == null
                    || modelArray.isEmpty()) {
                return;
            }

            // Premium users, a missing activity, the "native_ads" preference being off, or no
            // network all leave the list unchanged.
            if (mainActivity == null
                    || mainActivity.isPremium()) {
                return;
            }

            final boolean adsEnabled = PreferenceHelper
                    .getBoolean(mainActivity, "native_ads");
            // len is read before any insertion, so each position is checked against the original
            // size. Example: a position m = 2 needs at least 3 items; the ad goes in at index 2
            // and pushes the old item at index 2 to index 3, shifting every later item as well.
            final int len = modelArray.size();
            if (adsEnabled
                    && AppUtils.isNetworkAvailable(mainActivity)) {
                for (int m : AD_POSITIONS) {
                    if (len >= (m + 1)) {
                        T item = createAdItem();
                        try {
                            modelArray.add(m, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resetLayout(int type) {
        if (mainActivity != null) {
            // Decorations are removed from the last index down, so each removal leaves the lower
            // indexes valid; setLayoutType then adds the new layout's own decorations.
            int decorationCount = binding.recyclerView.getItemDecorationCount();
            if (decorationCount > 0) {
                for (int w = decorationCount - 1; w >= 0; w--) {
                    binding.recyclerView.removeItemDecorationAt(w);
                }
            }
            setLayoutType(type);
            // Clearing the pending flag lets onKeywordChanged start a fresh load that shows the
            // progress view.
            setKeywordPending(false);
            onKeywordChanged();
        }
    }
}
