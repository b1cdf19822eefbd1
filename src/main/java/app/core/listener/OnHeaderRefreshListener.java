/*
 * ArtListAdapter calls this from the marker row's layout, passing that row's position.
 */
package app.core.listener;

import android.view.View;

/**
 * A tap on a list's marker row (ArtHeaderItem): scroll to the top and refresh.
 */
public interface OnHeaderRefreshListener {
    void onHeaderRefresh(View view, int position);
}
