package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.model.BucketModel;

import java.util.ArrayList;

/**
 * Rows of video folders with their counts, on AdsAdapter. The folder of the last played video is
 * highlighted.
 */
public class BucketAdapter extends AdsAdapter<BucketModel> {
    private final boolean isDarkTheme;
    private final int highlightColor;
    private final String adProvider;
    private final String placementId;
    private long lastBucketId;

    public BucketAdapter(Context c, ArrayList<BucketModel> buckets, boolean isDarkTheme, String adProvider, String placementId) {
        super(c, buckets);
        this.isDarkTheme = isDarkTheme;
        this.adProvider = adProvider;
        this.placementId = placementId;
        highlightColor = c.getResources().getColor(isDarkTheme ? R.color.color_effect_accent : R.color.highlight_color);
        lastBucketId = PreferenceHelper.getLong(c, "last_bucket_id", 0L);
    }

    @Override
    public String getAdProvider() {
        return adProvider;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Re-reads the last played folder and rebinds every row. */
    public void notifyDataChanged() {
        lastBucketId = PreferenceHelper.getLong(context, "last_bucket_id", 0L);
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        BucketViewHolder holder = (BucketViewHolder) viewHolder;
        BucketModel bucket = items.get(position);
        holder.titleView.setText(bucket.getTitle());
        holder.countView.setText(context.getString(R.string.format_video_count, bucket.getItemCount()));
        if (bucket.getId() == lastBucketId) {
            holder.titleView.setTextColor(highlightColor);
        } else {
            holder.titleView.setTextColor(isDarkTheme ? Color.WHITE : context.getResources().getColor(R.color.list_view_color_main_text));
        }
        holder.rootView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(bucket);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new BucketViewHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    public class BucketViewHolder extends AdsAdapter<BucketModel>.BaseAdHolder {
        public AppCompatTextView titleView;
        public AppCompatTextView countView;
        public View rootView;

        BucketViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View itemView) {
            titleView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_duration);
            rootView = itemView.findViewById(R.id.layout_root);
        }
    }
}
