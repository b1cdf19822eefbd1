/*
 * Supplies one content fragment per category for a tabbed pager. The type given to the constructor
 * picks the fragment class used for every tab. Each fragment receives the id and name of the
 * category bean at its position, and getCount follows the list, treating null as empty.
 */
package com.lorbetec.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbetec.activity.fragment.content.HomeFragmentContent;
import com.lorbetec.activity.fragment.content.SmallVideoFragmentContent;
import com.lorbetec.activity.fragment.content.VideoFragmentContent;
import com.lorbetec.net.response.ArticleVideoTypeResponse;

import java.util.List;

/**
 * 分类页签适配器：type 0 文章、1 视频、2 小视频，每个分类一个内容页
 */
public final class TabFragmentPageAdapter extends FragmentPagerAdapter {

    public List<ArticleVideoTypeResponse.DatasBean> list;
    /**
     * 1 selects video pages, 2 short-video pages, and any other value, 0 included, article pages.
     */
    public int type;

    /**
     * The content pages load lazily when they become visible, which they learn from
     * setUserVisibleHint: hence BEHAVIOR_SET_USER_VISIBLE_HINT.
     */
    public TabFragmentPageAdapter(FragmentManager fm, List<ArticleVideoTypeResponse.DatasBean> list, int type) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for this position yet,
        // so later edits to the bean do not reach a page that already exists.
        ArticleVideoTypeResponse.DatasBean bean = list.get(position);
        // The id is read as a field and the name through its getter; both are passed on as
        // strings.
        String typeId = String.valueOf(bean.art_typeid);
        String typeName = String.valueOf(bean.getArt_typename());
        if (type == 1) {
            return VideoFragmentContent.Companion.newInstance(typeId, typeName);
        } else if (type == 2) {
            return SmallVideoFragmentContent.Companion.newInstance(typeId, typeName);
        }
        return HomeFragmentContent.Companion.newInstance(typeId, typeName);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
