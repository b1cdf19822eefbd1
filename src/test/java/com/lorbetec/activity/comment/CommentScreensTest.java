/*
 * Drives the comment list and reply screens against the stub server. ArticleKit seeds an article's
 * comments, and each test builds CommentActivity for that article id, waits on the main looper for
 * the server's reply, and then checks rows, the input dialog, likes and reloads as a reader sees
 * them. Each test uses its own article id, so comments posted by one test never show in another.
 * Tests that stop the server start it again in a finally block, so later tests find it running.
 */
package com.lorbetec.activity.comment;

import static com.lorbetec.activity.web.ArticleKit.idleUntil;
import static com.lorbetec.activity.web.ArticleKit.text;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.lorbetec.R;
import com.lorbetec.activity.web.ArticleKit;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** The comment list (opened with the "articalId" extra, as Navigator.openComment does) and the reply screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    private String user;

    @Before
    public void setUp() {
        // Keeps the string ArticleKit.start returns, which the nickname and reply-hint checks
        // below build on.
        user = ArticleKit.start();
    }

    private static ActivityController<CommentActivity> comments(String art) {
        // The extra key must match the key CommentActivity reads, spelling included.
        return Robolectric.buildActivity(CommentActivity.class, new Intent(ArticleKit.APP, CommentActivity.class).putExtra("articalId", art)).setup();
    }

    /** The bound row at position, after a layout pass. */
    private static View row(FragmentActivity a, int list, int position) {
        RecyclerView rows = a.findViewById(list);
        // A RecyclerView binds rows only after it is measured and laid out; 4000 pixels is tall
        // enough for the rows these tests look at to be bound.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The comment input now showing. */
    private static DialogFragment input(FragmentActivity a) {
        // Idling lets a pending fragment transaction finish, so the dialog can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("commentDialog");
    }

    private static String hint(FragmentActivity a) {
        return ((EditText) input(a).getView().findViewById(R.id.widget_comment_input)).getHint().toString();
    }

    /** Types text into the comment input and taps send. */
    private static DialogFragment send(FragmentActivity a, String text) {
        DialogFragment input = input(a);
        ((EditText) input.getView().findViewById(R.id.widget_comment_input)).setText(text);
        input.getView().findViewById(R.id.widget_comment_send).performClick();
        // Lets the work the send tap posted run before the caller checks the dialog or the list.
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void firstLevelCommentsComeNewestFirstAPageAtATime() throws Exception {
        // Posts twelve comments against pages of ten, so the first load brings ten, newest first,
        // and the next page brings the other two.
        String[] texts = new String[12];
        for (int i = 0; i < 12; i++) {
            texts[i] = "评论" + (i + 1);
        }
        ArticleKit.post("3001", texts);
        CommentActivity a = comments("3001").get();
        // Waiting for ten, not twelve, shows that the server pages its answer.
        idleUntil(() -> a.commentList.size() == 10);
        // Row 0 holds the last comment posted, so the list runs newest first.
        assertEquals("评论12", text(row(a, R.id.comment_listview, 0), R.id.comment_content));
        a.onLoadmore();
        idleUntil(() -> a.commentList.size() == 12);
        // Index 11 is the oldest comment, which arrives last, on page two.
        assertEquals("评论1", a.commentList.get(11).getContent());
    }

    @Test
    public void emptyCommentIsRefusedAndAPostedOneShowsOnTopWithNoLikes() throws Exception {
        ArticleKit.post("3002", "沙发");
        CommentActivity a = comments("3002").get();
        idleUntil(() -> a.commentList.size() == 1);
        a.findViewById(R.id.web_art_detail_write).performClick();
        assertEquals("优质的评论将会优先被展示", hint(a));
        // Blank text must not be sent: the dialog stays added.
        DialogFragment input = send(a, "   ");
        assertTrue(input.isAdded());
        send(a, "写得真好");
        // A real comment closes the dialog, and the reloaded list then holds two entries.
        assertTrue(!input.isAdded());
        idleUntil(() -> a.commentList.size() == 2);
        View top = row(a, R.id.comment_listview, 0);
        assertEquals("写得真好", text(top, R.id.comment_content));
        // A new comment's author is the signed-in reader, and with no likes its count shows text
        // instead of a number.
        assertEquals("读者" + user, text(top, R.id.comment_user_nick));
        assertEquals("赞", text(top, R.id.comment_praise_count));
    }

    @Test
    public void likeOnceOpenTheRepliesPostAReplyAndLikeIt() throws Exception {
        ArticleKit.post("3003", "楼主");
        ActivityController<CommentActivity> screen = comments("3003");
        CommentActivity a = screen.get();
        idleUntil(() -> a.commentList.size() == 1);
        // The first tap on praise sends the like; the count reads "1" once the server's reply is
        // bound.
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_praise).performClick();
        idleUntil(() -> "1".equals(text(row(a, R.id.comment_listview, 0), R.id.comment_praise_count)));
        // A second tap, this time on the count, is refused with the toast.
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_praise_count).performClick();
        assertEquals("您已赞过", toast());

        // Tapping the row opens the reply screen, and its intent is kept to open that screen again
        // below.
        row(a, R.id.comment_listview, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        CommentTwoActivity replies = Robolectric.buildActivity(CommentTwoActivity.class, open).setup().get();
        View screenTwo = replies.getWindow().getDecorView();
        assertEquals("楼主", text(screenTwo, R.id.reply_comment_one_user_content));
        // The reply screen carries the like already given, so liking the comment there is refused
        // as well.
        assertEquals("1", text(screenTwo, R.id.reply_comment_one_user_zan_num));
        replies.findViewById(R.id.reply_comment_one_user_zan_layout).performClick();
        assertEquals("您已赞过", toast());

        replies.findViewById(R.id.web_art_detail_write).performClick();
        // A reply's hint addresses the comment's author.
        assertEquals("回复: 读者" + user, hint(replies));
        send(replies, "同意");
        RecyclerView list = replies.findViewById(R.id.comment_two_listview);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // A reply just posted shows the relative time text for now.
        assertEquals("刚刚", text(row(replies, R.id.comment_two_listview, 0), R.id.comment_two_time));
        row(replies, R.id.comment_two_listview, 0).findViewById(R.id.comment_two_praise).performClick();
        idleUntil(() -> "1".equals(text(row(replies, R.id.comment_two_listview, 0), R.id.comment_two_praise_count)));

        // A second screen built from the same intent loads the reply from the server, which shows
        // the reply was stored and not only added to the first screen's list.
        CommentTwoActivity reopened = Robolectric.buildActivity(CommentTwoActivity.class, open).setup().get();
        idleUntil(() -> ((RecyclerView) reopened.findViewById(R.id.comment_two_listview)).getAdapter().getItemCount() == 1);
        assertEquals("同意", text(row(reopened, R.id.comment_two_listview, 0), R.id.comment_two_content));
        // Pausing and resuming the list screen reloads it, and the comment now counts one reply.
        screen.pause().resume();
        idleUntil(() -> a.commentList.size() == 1 && a.commentList.get(0).getCommentCount() == 1);
    }

    /** Offline the list and page stay; a failed load-more steps the page back so the next pull asks again. */
    @Test
    public void offlineKeepsTheListAndAFailedPageIsAskedAgain() throws Exception {
        ArticleKit.post("3004", "一");
        ActivityController<CommentActivity> screen = comments("3004");
        CommentActivity a = screen.get();
        idleUntil(() -> a.commentList.size() == 1);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, neither the resume nor load-more may change the list or the
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.pause().resume();
        a.onLoadmore();
        assertEquals(1, a.commentList.size());
        // The offline load-more never advanced the page, so it is still 1.
        assertEquals(1, a.page);
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back but the server down, the request goes out and then fails.
        StubServer.stop();
        try {
            a.onLoadmore();
            // onLoadmore moves page to 2 before its request, and the failure steps it back to 1,
            // so the next pull asks for page 2 again.
            assertEquals(2, a.page);
            idleUntil(() -> a.page == 1);
        } finally {
            StubServer.start();
        }
        // The failed page added nothing to the list.
        assertEquals(1, a.commentList.size());
    }

    /** Resuming empties the shown list for its reload: a scroll before the reload comes (here it fails) binds no old row. */
    @Test
    public void aScrollWhileTheResumeReloadIsOutShowsNoOldRows() throws Exception {
        // Ten rows in a list only 300 pixels tall leave rows below the fold, for the scroll to
        // bind.
        String[] texts = new String[10];
        Arrays.fill(texts, "评论");
        ArticleKit.post("3005", texts);
        ActivityController<CommentActivity> screen = comments("3005");
        CommentActivity a = screen.get();
        idleUntil(() -> a.commentList.size() == 10);
        RecyclerView rows = a.findViewById(R.id.comment_listview);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 300);
        StubServer.stop();
        try {
            // Resuming empties the shown list at once and asks the server again; with the server
            // down, no answer refills it.
            screen.pause().resume();
            // A 2000-pixel scroll would bind old rows if the adapter still held them, so zero
            // children shows it holds none.
            rows.scrollBy(0, 2000);
            assertEquals(0, rows.getChildCount());
        } finally {
            StubServer.start();
        }
    }
}
