/*
 * Checks three adapters directly, without a RecyclerView: how ArtListAdapter maps each item to a
 * row type and that every type's layout can bind, how ExitAppAdapter clears a recycled cover
 * image, and how SmallVideoDetailAdapter finds the video view of a page. Items set only the fields
 * these rules read. The cover is fetched over HTTP from the stub server, so that test waits on the
 * main looper until it loads.
 */
package com.lorbetec.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lorbetec.adapter.holder.ItemArtListSmallHolder;
import com.lorbetec.net.response.ArtVideoListResponse;
import com.lorbetec.net.response.ExitAppResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.data.ArtHeaderItem;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Sets only the classify and picture mode; every other field stays at its default.
     */
    private static ArtVideoListResponse.DatasBean art(String classify, String picmode) {
        ArtVideoListResponse.DatasBean bean = new ArtVideoListResponse.DatasBean();
        bean.art_classify = classify;
        bean.art_picmode = picmode;
        return bean;
    }

    @Test
    public void artListRowTypeFollowsItemKindThenClassifyThenPicmode() {
        // Expected mapping: header to TYPE_POSITION, notify bean to TYPE_NOTIFY, classify "2" to
        // TYPE_VIDEO whatever its picmode. Classify "1" goes by picmode: M_TL_PR to TYPE_SMALL,
        // M_TT_PB3 to TYPE_THREE, null to TYPE_ONE.
        List<Object> items = new ArrayList<>(Arrays.asList(new ArtHeaderItem("art"),
                new ArtVideoListResponse.TopNotifyBean(), art("2", "M_TT_PB3"), art("1", "M_TL_PR"),
                art("1", "M_TT_PB3"), art("1", null)));
        ArtListAdapter adapter = new ArtListAdapter(ApplicationProvider.getApplicationContext(), items);
        int[] types = new int[items.size()];
        for (int i = 0; i < types.length; i++) types[i] = adapter.getItemViewType(i);
        // Compared as strings so a failure prints both whole sequences.
        assertEquals(Arrays.toString(new int[]{ArtListAdapter.TYPE_POSITION, ArtListAdapter.TYPE_NOTIFY,
                ArtListAdapter.TYPE_VIDEO, ArtListAdapter.TYPE_SMALL, ArtListAdapter.TYPE_THREE,
                ArtListAdapter.TYPE_ONE}), Arrays.toString(types));
        // every row type's layout holds its holder's views
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        for (int i = 0; i < types.length; i++) {
            // Has no assertion: the test fails only if creating or binding some row type throws.
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, types[i]), i);
        }
    }

    @Test
    public void exitListSmallRowWithoutPicturesDropsTheCoverOfTheArticleBoundBefore() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ExitAppResponse.DatasBean pictured = new ExitAppResponse.DatasBean();
        // StubServer.start() returns the server's base URL, so the cover is a real image the
        // server serves.
        pictured.art_pic = Arrays.asList(StubServer.start() + "img/cover.png");
        ExitAppAdapter adapter = new ExitAppAdapter(context, Arrays.asList(pictured, new ExitAppResponse.DatasBean()));
        // Both items are bound through this one holder, as happens when a row is recycled.
        ItemArtListSmallHolder holder = (ItemArtListSmallHolder) adapter.onCreateViewHolder(new FrameLayout(context), adapter.viewTypeSmall);
        adapter.onBindViewHolder(holder, 0);
        // The image loads asynchronously; this waits up to 200 rounds of a looper idle plus a 10
        // ms sleep.
        for (int i = 0; i < 200 && holder.getCoverImage().getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(holder.getCoverImage().getDrawable());
        adapter.onBindViewHolder(holder, 1);
        // The second item has no pictures, so binding it must remove the cover left over from the
        // first item.
        assertNull(holder.getCoverImage().getDrawable());
    }

    @Test
    public void detailPlayerIsNullOutOfRangeAndForUnboundPages() {
        Context context = ApplicationProvider.getApplicationContext();
        SmallVideoDetailAdapter adapter = new SmallVideoDetailAdapter(context,
                Arrays.asList(art("2", null), art("2", null), art("2", null)));
        // One holder serves all three pages.
        SmallVideoDetailAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 1);
        assertNotNull(adapter.getVideoView(1));
        assertNull(adapter.getVideoView(-1));
        // Page 0 is within range but was never bound, so it has no view.
        assertNull(adapter.getVideoView(0));
        // Index 3 is one past the last of the three items.
        assertNull(adapter.getVideoView(3));
        // a recycled holder bound again answers only for its new page
        adapter.onBindViewHolder(holder, 2);
        // After the rebind page 1 no longer has a view, because the holder now belongs to page 2.
        assertNull(adapter.getVideoView(1));
        assertNotNull(adapter.getVideoView(2));
    }
}
