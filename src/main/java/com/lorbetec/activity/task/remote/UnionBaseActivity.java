/*
 * Base activity that maps each view id to the view found for it, creating the map on first lookup,
 * so repeated lookups of one id call findViewById only once; clearing empties the map but keeps
 * it.
 */
package com.lorbetec.activity.task.remote;

import android.view.View;

import com.lorbetec.base.BaseActivity;

import java.util.HashMap;

/**
 * 远程联合活动基类
 */
public abstract class UnionBaseActivity extends BaseActivity {
    public HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap map = this._$_findViewCache;
        if (map != null) {
            map.clear();
        }

    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            // A null result is stored too, so a missing id is looked up again on every call.
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
