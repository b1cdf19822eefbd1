/*
 * Passes the tapped target together with its dialog, so the receiver can close the dialog itself.
 */
package app.core.callback;

import android.app.Dialog;

/**
 * Told which target (the item's tag) was tapped in a ShareDialog, with the dialog showing it.
 */
public interface ShareTargetCallback {
    void onTargetSelected(Dialog dialog, String target);
}
