/*
 * Holds the views of the inflated fragment_list layout, each found once by id, so callers use
 * fields instead of repeated lookups. The private constructor leaves inflate as the way to build
 * one: it inflates the layout and hands the resulting root to the constructor. The nested binding
 * looks up the title, message and image under the empty_layout view in the same way.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnotix.mediaplayer.R;

/**
 * Views of fragment_list: the list, its pull-to-refresh, progress and empty state.
 */
public final class FragmentListBinding implements ViewBindingHolder {
    private final View root;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final View progressView;
    public final EmptyLayoutBinding emptyLayout;

    private FragmentListBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        progressView = root.findViewById(R.id.progress_view);
        // If the layout has no empty_layout view, null reaches the nested constructor, which then
        // throws NullPointerException.
        emptyLayout = new EmptyLayoutBinding(root.findViewById(R.id.empty_layout));
    }

    public static FragmentListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true and a non-null parent, LayoutInflater returns the parent, so the root
        // and every lookup span the parent's whole tree.
        return new FragmentListBinding(inflater.inflate(R.layout.fragment_list, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /** Views of layout_empty. */
    public static final class EmptyLayoutBinding implements ViewBindingHolder {
        private final View root;
        public final TextView emptyTitle;
        public final TextView emptyMessage;
        public final ImageView emptyImage;

        EmptyLayoutBinding(View root) {
            this.root = root;
            emptyTitle = root.findViewById(R.id.empty_title);
            emptyMessage = root.findViewById(R.id.empty_message);
            emptyImage = root.findViewById(R.id.empty_image);
        }

        @Override
        public View getRoot() {
            return root;
        }
    }
}
