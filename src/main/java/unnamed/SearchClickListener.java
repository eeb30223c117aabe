/*
 * Click handler that passes the clicked view, its activity and a search listener to the activity's
 * static expandSearchView, so the search opens from whichever button was clicked.
 */
package unnamed;

import android.view.View;

import com.pelnotix.mediaplayer.libs.activity.BaseFragmentActivity;

/**
 * Opens the search view when its button is clicked.
 */
public final class SearchClickListener implements View.OnClickListener {
    private final BaseFragmentActivity activity;
    private final SearchListener listener;

    public SearchClickListener(BaseFragmentActivity activity, SearchListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        BaseFragmentActivity.expandSearchView(activity, listener, view);
    }
}
