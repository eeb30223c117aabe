package unnamed;

/**
 * Events of the toolbar search.
 */
public interface SearchListener {
    void onSearchOpened();

    void onSearchClosed();

    void onQueryChanged(String query);

    void onQuerySubmitted(String query);
}
