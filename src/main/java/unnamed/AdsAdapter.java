/*
 * Base RecyclerView adapter that mixes app rows with native ad rows and an optional leading header
 * row. getItemViewType marks model items whose isAdItem() is true as ad rows. For those rows,
 * onCreateViewHolder inflates an ad layout and onBindViewHolder routes them to bindNativeAd, while
 * every other row goes to the subclass's createItemViewHolder and bindItem. bindNativeAd tags the
 * row's container with its model and, while no ad is ready, starts an asynchronous Google or
 * Facebook load chosen by getAdProvider. The load callbacks build the ad view, store it on the
 * model, and insert it only if the container still carries that model's tag, so the model owns the
 * ad view and loader across rebinds.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.model.AbstractModel;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for the inflater, both ad loaders, the Facebook ad objects and the ad-choices icon
     * colour.
     */
    public Context context;
    protected LayoutInflater inflater;
    /**
     * Held by reference, not copied, so getItemCount and the bind methods see whatever the caller
     * later does to this list; RecyclerView must still be notified of such changes.
     */
    protected ArrayList<T> items;
    /**
     * Stored for subclasses; nothing in this class invokes it or menuListener.
     */
    public ItemClickListener<T> itemListener;
    protected MenuClickListener<T> menuListener;
    private final boolean rtl ;
    /**
     * Fixed at construction; when true, every adapter position after the first is one more than
     * its index in items.
     */
    private final boolean hasHeader;
    /**
     * The single view handed to every HeaderViewHolder this adapter creates.
     */
    private final View headerView;

    /**
     * Static access to the right-to-left flag, which is read once at construction and never changes
     * afterwards.
     */
    static boolean isRtl(AdsAdapter adapter){
        return adapter.rtl;
    }

    public AdsAdapter(Context context, ArrayList<T> items) {
        // Passes no header view, so adapters built through this constructor have no header row and
        // adapter positions equal item indices.
        this(context, items,null);
    }
    private AdsAdapter(Context context, ArrayList<T> items,View view) {
        this.context = context;
        this.items = items;
        hasHeader = view != null;
        headerView = view;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout direction is captured here once. Changes made later do not reach this adapter.
        this.rtl = AppUtils.isRtl();
    }

    /**
     * Runs on every bind of an ad row, so a recycled holder is emptied and retagged first. A load
     * starts only while the model reports no ready ad and getAdProvider returns a non-null name. A
     * case-insensitive match on facebook takes the Facebook path; every other name takes the
     * Google path.
     */
    private void bindNativeAd(AbstractModel model,final AdViewHolder holder) {
        holder.adContainer.removeAllViews();
        // Marks the row this holder shows, so a late ad goes only into its own row.
        holder.adContainer.setTag(model);
        if (!model.isAdReady()) {
            String adProvider = getAdProvider();
            if (adProvider != null) {
                if(adProvider.equalsIgnoreCase("facebook")){
                    loadFacebookAd(model, holder);
                }else{
                    loadAdmobAd(model, holder);
                }
            }
        }
        // Reattaches a view the model already holds. A view can have only one parent, so its
        // previous parent is cleared first; without that, addView would throw. Any exception is
        // printed and the row stays empty.
        try {
            View oldAdView = model.getView();
            if (oldAdView != null && oldAdView.getParent() != null) {
                ((ViewGroup) oldAdView.getParent()).removeAllViews();
            }
            if (oldAdView != null)
                holder.adContainer.addView(oldAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Picks the ad row layout from the provider: facebook in any letter case gives the Facebook
     * layout, and any other name or null gives the default one. Both layouts must hold
     * layout_ad_root, which AdViewHolder looks up.
     */
    private int getLayoutRes(){
        String adProvider = getAdProvider();
        if (adProvider != null) {
            if(adProvider.equalsIgnoreCase("facebook")){
                return R.layout.item_fb_native_ads;
            }
        }
        return R.layout.item_native_ads;
    }

    /**
     * Registers each asset view with the NativeAdView before filling it, and calls setNativeAd
     * last so the SDK gets the finished view. Missing body, call-to-action, price, store, rating
     * and advertiser assets become INVISIBLE and keep their space; a missing icon becomes GONE.
     * Any exception, such as an id absent from the layout, is printed and leaves the view partly
     * filled.
     */
    private void populateAdmobView(NativeAd ad, NativeAdView adView) {
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

            if (ad.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(ad.getBody());
            }

            if (ad.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
            }

            if (ad.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (ad.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(ad.getPrice());
            }

            if (ad.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(ad.getStore());
            }

            if (ad.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(ad.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(ad);

            // The lifecycle callback only defers to the default end-of-video handling, and it is
            // installed only for ads that carry video.
            AdVideoController videoController = ad.getMediaContent().getVideoController();

            if (videoController.hasVideoContent()) {
                videoController.setLifecycleCallbacks(
                        new AdVideoController.LifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The loaded ad replaces whatever the holder's container shows while it still shows this model.
     * The loader is stored on the model.
     */
    public void loadAdmobAd(AbstractModel model, final AdViewHolder holder) {
        // The placement id comes from the overridable getPlacementId, whose default here is null.
        AdLoader.Builder builder = new AdLoader.Builder(context, getPlacementId());
        builder.forNativeAd(
                (ad) -> {
                    try {
                        // createAdmobView returns null on any failure. In that case, or when the
                        // holder now shows another row, the container is left unchanged; the model
                        // keeps the view for its next bind.
                        View adView = createAdmobView(model,holder.adContainer, ad);
                        if (adView != null && holder.adContainer.getTag() == model) {
                            holder.adContainer.removeAllViews();
                            holder.adContainer.addView(adView);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                });

        // Video ads start muted.
        AdVideoOptions videoOptions = new AdVideoOptions.Builder().setStartMuted(true).build();
        AdNativeOptions adOptions = new AdNativeOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdEventListener() {
            @Override
            public void onAdFailedToLoad(AdLoadError adError) {
                super.onAdFailedToLoad(adError);
                Logger.log( "Flix_ADS","=====>native ads banner error="+adError);
            }

            // On a click, the model's current ad view is hidden with GONE rather than removed from
            // its container.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Logger.log( "Flix_ADS","=====>admob onAdClicked native");
                try {
                    View oldAdView = model.getView();
                    if (oldAdView != null) {
                        oldAdView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).build();
        // Stored on the model before the request starts, so the loader stays referenced by the
        // model while the load runs.
        model.setAdLoader(adLoader);
        adLoader.loadAd(AdMobAdManager.createRequest());
    }


    /**
     * Creates a new Facebook native ad on each call. When the load finishes, a view is built only
     * if the model then reports its ad ready, and it is inserted only if the holder's container
     * still carries this model's tag. Load errors are only logged, and a click hides the model's
     * view as on the Google path.
     */
    public void loadFacebookAd(final AbstractModel model, final AdViewHolder holder) {
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, getPlacementId());
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log( "Flix_ADS", "=======>bindFacebookAdsHolder adsError=" + adError);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Logger.log( "Flix_ADS","=====>facebook onAdClicked native");
                try {
                    View oldAdView = model.getView();
                    if (oldAdView != null) {
                        oldAdView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    if (!model.isAdReady()) {
                        return;
                    }
                    View adView = createFacebookView(model,holder.adContainer, nativeAd);
                    if (adView != null && holder.adContainer.getTag() == model) {
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(adView);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The ad is kept on the model before loading; the request below asks the SDK to cache all
        // media, and nativeAdListener receives the results.
        model.setNativeAd(nativeAd);
        // Request an ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());

    }

    /**
     * Inflates the Google ad layout without attaching it, stores it on the model before filling
     * it, then shows or hides the divider from isDividerVisible. After printing any exception it
     * returns null.
     */
    protected View createAdmobView(AbstractModel model, ViewGroup container, NativeAd nativeAd) {
        try {
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.item_native_ads_admob, container, false);
            model.setView(adView);
            populateAdmobView(nativeAd, adView);
            adView.findViewById(R.id.divider_native_ads).setVisibility(isDividerVisible()? View.VISIBLE:View.INVISIBLE);
            return adView;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The container is cast to NativeAdLayout for the choices icon. With any other container type,
     * the cast throws before the view is stored on the model and null is returned.
     */
    public View createFacebookView(AbstractModel model, ViewGroup container, com.facebook.ads.NativeAd nativeAd) {
        try {
            LinearLayout adView = (LinearLayout)inflater.inflate(R.layout.list_native_ad_fb_layout, container, false);
            bindFacebookChoices((NativeAdLayout) container, adView, nativeAd);
            model.setView(adView);
            return adView;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overridable hook: true shows the divider in Google ad rows, false makes it INVISIBLE.
     */
    public boolean isDividerVisible(){
        return true;
    }

    /**
     * Overridable; the default null is passed to both ad loaders as the placement id.
     */
    public String getPlacementId() {
        return null;
    }

    /**
     * Overridable; the default picks the Google loader and layout. Returning null makes ad rows
     * start no load and use the default layout.
     */
    public String getAdProvider() {
        return "admob";
    }

    /**
     * Holder for ad rows. adContainer's children are swapped as ads load, and its tag holds the
     * model the row currently shows.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup adContainer;

        AdViewHolder(View convertView) {
            super(convertView);
            adContainer = convertView.findViewById(R.id.layout_ad_root);
        }
    }

    /**
     * Wraps the adapter's header view unchanged.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Called for each row that is not an ad row; when there is a header, the position has already
     * been turned into an index in items.
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Called for each view type other than the header and ad types; without a subclass override of
     * getItemViewType, that is the default type 0.
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Adds one row for the header; a null list gives 1 with a header, otherwise 0.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            int size = items.size();
            return hasHeader ? size + 1 : size;
        }
        return hasHeader ? 1 : 0;
    }

    /**
     * Unregisters the ad from any earlier view before reusing it, then puts a freshly tinted
     * AdOptionsView first in the choices container. It fills the text assets and registers the row
     * with the media view, with only the title and call-to-action as click targets. Any exception
     * is printed and may leave the row partly filled.
     */
    protected void bindFacebookChoices(NativeAdLayout adLayout, LinearLayout adView, com.facebook.ads.NativeAd nativeAd) {
        try {
            int iconColor = ResourceCompat.getColor(context, R.color.ads_choice_icon_color);
            nativeAd.unregisterView();
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adLayout);
            adOptionsView.setIconColor(iconColor);
            adChoicesContainer.removeAllViews();

            adChoicesContainer.addView(adOptionsView, 0);

            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            //set the content

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // A hidden button keeps its space, and its text is set either way.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Define clickable view
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, clickableViews);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With a header, position 0 is the header and position p reads items[p - 1]; for example,
     * position 3 reads index 2. Only AbstractModel items whose isAdItem() is true become ad rows;
     * every other row keeps the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if(hasHeader && position==0)
            return VIEW_TYPE_HEADER;
        Object item;
        if (position > 0 && hasHeader) {
            item = items.get(position - 1);
        } else if (!hasHeader) {
            item = items.get(position);
        } else {
            item = null;
        }
        if (item instanceof AbstractModel && ((AbstractModel) item).isAdItem()) {
            return VIEW_TYPE_NATIVE_AD;
        }
        return super.getItemViewType(position);
    }

    /**
     * Turns the adapter position into an item index before dispatch, so with a header, position 3
     * reaches bindItem as 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item;
        if (hasHeader) {
            if (getItemViewType(position) != VIEW_TYPE_HEADER) {
                // item positions are shifted by the leading view
                position--;
                item = items.get(position);
            } else {
                item = null;
            }
        } else {
            item = items.get(position);
        }
        if (item instanceof AbstractModel && ((AbstractModel) item).isAdItem()) {
            // The cast holds because the same test in getItemViewType made onCreateViewHolder
            // build an AdViewHolder for this row.
            bindNativeAd((AbstractModel) item, (AdViewHolder) holder);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Negative values, so they stay apart from the default type 0.
     */
    private static final byte VIEW_TYPE_HEADER = -1;
    private static final byte VIEW_TYPE_NATIVE_AD = -2;

    /**
     * Header and ad types are built here; every other type goes to the subclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_HEADER){
            return new HeaderViewHolder(headerView);
        }else if(viewType == VIEW_TYPE_NATIVE_AD){
            return new AdViewHolder(inflater.inflate(getLayoutRes(), parent, false));
        }
        return createItemViewHolder(parent,viewType);
    }

    public void setItemListener(ItemClickListener<T> itemListener) {
        this.itemListener = itemListener;
    }


    public void setMenuListener(MenuClickListener<T> listener) {
        this.menuListener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T model);
    }

    public interface MenuClickListener<T> {
        void onMenuClick(T model);
    }

    /**
     * bindView and onRtlLayout run inside the superclass constructor, before the subclass's own
     * field initializers. They must not depend on subclass fields.
     */
    public abstract class BaseAdHolder extends RecyclerView.ViewHolder {
        /**
         * Calls bindView, and calls onRtlLayout only when the enclosing adapter was built in
         * right-to-left mode. As an inner class, the holder needs an adapter instance to read that
         * flag.
         */
        public BaseAdHolder(View itemView) {
            super(itemView);
            bindView(itemView);
            if(rtl){
                onRtlLayout();
            }
        }

        public abstract void bindView(View itemView);

        /**
         * Empty by default; subclasses override it to adjust views for right-to-left layout.
         */
        public void onRtlLayout() {

        }
    }
}
