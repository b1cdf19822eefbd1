/*
 * Both list adapters call this with the tapped view and its bound position.
 */
package app.core.listener;

import android.view.View;

/** A tap on a list row. */
public interface ItemClickListener {
    void onRecyclerViewClick(View view, int position);
}
