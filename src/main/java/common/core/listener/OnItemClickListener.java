/*
 * Callback that receives the tapped item's view and its position in the list.
 */
package common.core.listener;

import android.view.View;

/** A tap on a grid or list item. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
