package com.lorbetec.activity.comment;

import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.liaoinstan.springview.widget.SpringView;
import com.lorbetec.R;
import com.lorbetec.activity.web.ArticleKit;
import com.lorbetec.net.response.ArticalCommentOneResponse;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** J43-J46: the comment list (opened with the "articalId" extra, as Navigator.openComment does) and the reply screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    private String user;

    @Before
    public void setUp() {
        user = ArticleKit.start();
    }

    private static ActivityController<CommentActivity> comments(String art) {
        return Robolectric.buildActivity(CommentActivity.class, new Intent(ArticleKit.APP, CommentActivity.class).putExtra("articalId", art)).setup();
    }

    /** The bound row at position, after a layout pass. */
    private static View row(FragmentActivity a, int list, int position) {
        RecyclerView rows = a.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types text into the comment input now showing and taps send. */
    private static DialogFragment send(FragmentActivity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) input.getView().findViewById(R.id.widget_comment_input)).setText(text);
        input.getView().findViewById(R.id.widget_comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void j43FirstLevelCommentsComeNewestFirstAPageAtATime() throws Exception {
        CommentActivity writer = comments("3001").get();
        for (int i = 1; i <= 12; i++) {
            int n = i;
            writer.addComment(1, "评论" + i);
            idleUntil(() -> writer.commentList.size() == n);
        }

        CommentActivity a = comments("3001").get();
        idleUntil(() -> a.commentList.size() == 10);
        assertEquals("评论", ((TextView) a.findViewById(R.id.tool_bar_normal_text)).getText().toString());
        assertEquals("评论12", ((TextView) row(a, R.id.comment_listview, 0).findViewById(R.id.comment_content)).getText().toString());
        a.onLoadmore();
        idleUntil(() -> a.commentList.size() == 12);
        assertEquals("评论1", a.commentList.get(11).getContent());
    }

    @Test
    public void j44EmptyCommentIsRefusedAndAPostedOneShowsOnTopWithNoLikes() throws Exception {
        CommentActivity a = comments("3002").get();
        a.findViewById(R.id.web_art_detail_write).performClick();
        DialogFragment input = send(a, "   ");
        assertTrue(input.isAdded());
        assertEquals("优质的评论将会优先被展示", ((EditText) input.getView().findViewById(R.id.widget_comment_input)).getHint().toString());
        send(a, "写得真好");
        assertTrue(!input.isAdded());
        idleUntil(() -> a.commentList.size() == 1);
        View top = row(a, R.id.comment_listview, 0);
        assertEquals("写得真好", ((TextView) top.findViewById(R.id.comment_content)).getText().toString());
        assertEquals("读者" + user, ((TextView) top.findViewById(R.id.comment_user_nick)).getText().toString());
        assertEquals("赞", ((TextView) top.findViewById(R.id.comment_praise_count)).getText().toString());
    }

    @Test
    public void j45AndJ46LikeOnceOpenTheRepliesPostAReplyAndLikeIt() throws Exception {
        ActivityController<CommentActivity> screen = comments("3003");
        CommentActivity a = screen.get();
        a.addComment(1, "楼主");
        idleUntil(() -> a.commentList.size() == 1);
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_praise).performClick();
        idleUntil(() -> a.commentList.get(0).getIsZan() == 1);
        assertEquals("1", ((TextView) row(a, R.id.comment_listview, 0).findViewById(R.id.comment_praise_count)).getText().toString());
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_praise_count).performClick();
        assertEquals("您已赞过", toast());

        shadowOf(a).clearNextStartedActivities();
        row(a, R.id.comment_listview, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentTwoActivity.class.getName(), open.getComponent().getClassName());
        CommentTwoActivity replies = Robolectric.buildActivity(CommentTwoActivity.class, open).setup().get();
        assertEquals("楼主", ((TextView) replies.findViewById(R.id.reply_comment_one_user_content)).getText().toString());
        assertEquals("1", ((TextView) replies.findViewById(R.id.reply_comment_one_user_zan_num)).getText().toString());
        replies.findViewById(R.id.reply_comment_one_user_zan_layout).performClick();
        assertEquals("您已赞过", toast());

        replies.findViewById(R.id.web_art_detail_write).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) replies.getSupportFragmentManager().findFragmentByTag("commentDialog");
        assertEquals("回复: 读者" + user, ((EditText) input.getView().findViewById(R.id.widget_comment_input)).getHint().toString());
        send(replies, "同意");
        RecyclerView list = replies.findViewById(R.id.comment_two_listview);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View reply = row(replies, R.id.comment_two_listview, 0);
        assertEquals("刚刚", ((TextView) reply.findViewById(R.id.comment_two_time)).getText().toString());
        reply.findViewById(R.id.comment_two_praise).performClick();
        idleUntil(() -> "1".equals(((TextView) row(replies, R.id.comment_two_listview, 0).findViewById(R.id.comment_two_praise_count)).getText().toString()));

        CommentTwoActivity reopened = Robolectric.buildActivity(CommentTwoActivity.class, open).setup().get();
        RecyclerView again = reopened.findViewById(R.id.comment_two_listview);
        idleUntil(() -> again.getAdapter().getItemCount() == 1);
        assertEquals("同意", ((TextView) row(reopened, R.id.comment_two_listview, 0).findViewById(R.id.comment_two_content)).getText().toString());
        screen.pause().resume();
        idleUntil(() -> a.commentList.size() == 1 && a.commentList.get(0).getCommentCount() == 1);
    }

    /** Offline the list and page stay; a failed load-more steps the page back so the next pull asks again. */
    @Test
    public void offlineKeepsTheListAndAFailedPageIsAskedAgain() throws Exception {
        ActivityController<CommentActivity> screen = comments("3004");
        CommentActivity a = screen.get();
        a.addComment(1, "一");
        idleUntil(() -> a.commentList.size() == 1);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.pause().resume();
        a.onLoadmore();
        assertEquals(1, a.commentList.size());
        assertEquals(1, a.page);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

        StubServer.stop();
        try {
            a.onLoadmore();
            idleUntil(() -> a.page == 1);
        } finally {
            StubServer.start();
        }
        assertEquals(1, a.commentList.size());
    }
}
