/*
 * Adapts a list of VideoModel items into a RecyclerView on top of AdsAdapter, using the items,
 * inflater, context and listener fields it inherits. The constructor fixes the layout and colors
 * once from the stored view_type preference and the theme flag, and reads last_video_id. bindItem
 * then fills each row, loads its thumbnail with a shared center-crop and rounded-corner transform,
 * highlights the row whose id matches last_video_id and forwards clicks. refreshLastVideoId
 * re-reads that preference and rebinds all rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.imageloader.GlideImageLoader;
import com.pelnotix.mediaplayer.model.VideoModel;

import java.util.ArrayList;

public class VideoListAdapter extends AdsAdapter<VideoModel> implements SharedConstants {

    private final boolean isDarkTheme;
    private final int mainTextColor;
    private final int secondaryTextColor;
    private final int viewType;
    private final int highlightColor;
    private final int dividerColor;
    private final int itemLayoutRes;
    private final ImageTransformation<Bitmap> imageTransform;
    private long lastVideoId;
    private final String adProvider;
    private final String placementId;

    public VideoListAdapter(Context c, ArrayList<VideoModel> videos,
                            boolean isDarkTheme, String adProvider, String placementId) {
        super(c, videos);

        // Defaults to 1 when unset; 2 selects the grid layout and any other value the list layout,
        // while isListMode is true only for exactly 1, so a stored 3 gives list rows but
        // isListMode false.
        viewType = PreferenceHelper.getInt(c, "view_type", 1);
        this.isDarkTheme = isDarkTheme;
        dividerColor = c.getResources().getColor(
                R.color.white_divider_color
        );

        if (viewType == 2) {
            itemLayoutRes = R.layout.item_grid_video;
            // In the dark theme, the main text is opaque white.
            mainTextColor = isDarkTheme ? Color.WHITE : c.getResources().getColor(
                    R.color.grid_view_color_main_text
            );
            secondaryTextColor = c.getResources().getColor(
                    isDarkTheme ? R.color.white_second : R.color.grid_view_color_secondary_text
            );
        } else {
            itemLayoutRes = R.layout.item_list_video;
            mainTextColor = isDarkTheme ? Color.WHITE : c.getResources().getColor(
                    R.color.list_view_color_main_text
            );
            secondaryTextColor = c.getResources().getColor(
                    isDarkTheme ? R.color.white_second : R.color.list_view_color_secondary_text
            );
        }

        // Built once and reused for every thumbnail: a center crop plus rounded corners given the
        // small_margin dimension in pixels.
        imageTransform = new CombinedTransformation<>(
                new CenterCropTransformation(),
                new RoundedCornerTransformation(c.getResources().getDimensionPixelOffset(R.dimen.small_margin))
        );

        // 0 when nothing is stored, so in that case only a video whose id is 0 would be
        // highlighted.
        lastVideoId = PreferenceHelper.getLong(c, "last_video_id", 0L);

        highlightColor = c.getResources().getColor(isDarkTheme ? R.color.color_effect_accent : R.color.highlight_color);
        this.adProvider = adProvider;
        this.placementId = placementId;
    }

    @Override
    public String getAdProvider() {
        return adProvider;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final VideoModel video = items.get(position);

        holder.titleView.setText(video.getTitle());
        holder.durationView.setText(video.getDurationText());

        final boolean isLastVideo = video.getId() == lastVideoId;
        // Set on every bind, not only for the match, because holders are recycled and a row once
        // highlighted would otherwise keep the highlight color.
        holder.titleView.setTextColor(isLastVideo ? highlightColor : mainTextColor);

        // Load video thumbnail
        GlideImageLoader.displayImage(context, holder.thumbnailView, video.getUri(),
                imageTransform, R.drawable.background_transparent
        );

        // The listener fields are read at click time, so listeners set after binding still receive
        // clicks, each with the video captured for this position.
        holder.menuButton.setOnClickListener(view -> {
            if (menuListener != null) {
                menuListener.onMenuClick(video);
            }
        });

        holder.rootView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(video);
            }
        });
    }

    /**
     * Ignores its viewType parameter, which shadows the field, and always inflates the layout
     * chosen in the constructor.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(inflater.inflate(itemLayoutRes, viewGroup, false));
    }

    public boolean isListMode() {
        return viewType == 1;
    }

    /**
     * Rebinds every row because both the previously and the newly highlighted rows may change.
     */
    public void refreshLastVideoId() {
        lastVideoId = PreferenceHelper.getLong(context, "last_video_id", 0L);
        notifyDataSetChanged();
    }

    public class VideoViewHolder extends AdsAdapter<VideoModel>.BaseAdHolder {
        public AppCompatTextView titleView;
        public AppCompatTextView durationView;
        public AppCompatTextView menuButton;
        public AppCompatImageView thumbnailView;
        public RelativeLayout thumbnailLayout;
        public View rootView;
        public View dividerView;

        VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            titleView = itemView.findViewById(R.id.tv_name);
            durationView = itemView.findViewById(R.id.tv_duration);
            thumbnailView = itemView.findViewById(R.id.img_view);
            thumbnailLayout = itemView.findViewById(R.id.layout_img);
            menuButton = itemView.findViewById(R.id.btn_menu);
            rootView = itemView.findViewById(R.id.layout_root);
            // The divider is null-checked below because findViewById returns null when the
            // inflated layout lacks that id.
            dividerView = itemView.findViewById(R.id.divider);

            if (viewType == 2) {
                // A TextView must be selected for a marquee ellipsize to scroll.
                titleView.setSelected(true);
            }

            // In the light theme these views keep the colors from the layout; the title color is
            // replaced again in bindItem.
            if (isDarkTheme) {
                titleView.setTextColor(mainTextColor);
                menuButton.setTextColor(secondaryTextColor);
                if (dividerView != null) {
                    dividerView.setBackgroundColor(dividerColor);
                }
            }
        }

        @Override
        public void onRtlLayout() {
            super.onRtlLayout();
            // Set after super.onRtlLayout so that list mode ends with the title aligned to the
            // end.
            if (viewType == 1) {
                titleView.setGravity(Gravity.END);
            }
        }
    }
}
