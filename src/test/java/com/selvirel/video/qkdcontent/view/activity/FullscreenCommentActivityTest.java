/*
 * Robolectric tests drive FullscreenCommentActivity against a local backend that setUp fills with
 * twelve comments for video v1, the first with twelve replies. Each test acts through the views
 * (clicks, scrolls, the comment dialog) and then polls the adapter data with waitFor, which runs
 * the main looper and sleeps until a condition holds, because responses arrive off the main
 * thread. Assertions check the rows shown, the requests the backend recorded through calls(path),
 * and what the backend lists afresh through listed(). setUp logs in user m1 and tearDown clears
 * the account, flushes statistics and stops the backend, so each test starts from the same data.
 */
package com.selvirel.video.qkdcontent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvirel.backend.BackendStandIn;
import com.selvirel.backend.CommentEndpoints;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.event.CommentEvent;
import com.selvirel.video.qkdcontent.view.adapter.CommentAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import statistic.StatisticsUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullscreenCommentActivityTest {

    private BackendStandIn backend;
    private FullscreenCommentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ContextUtil.setContext(RuntimeEnvironment.getApplication());
        JsonArray comments = new JsonArray(); // twelve comments; the first has twelve replies
        // Ids run c1 to c12 and r1 to r12, and each entry gets three likes from comment().
        for (int i = 1; i <= 12; i++) {
            JsonObject comment = comment("c" + i);
            if (i == 1) {
                JsonArray replies = new JsonArray();
                for (int r = 1; r <= 12; r++) {
                    replies.add(comment("r" + r));
                }
                comment.add("replies", replies);
            }
            comments.add(comment);
        }
        JsonObject data = new JsonObject();
        // The data is keyed by "comments" and then by video id, so v1's list sits under
        // comments.v1.
        data.add("comments", new JsonObject());
        data.getAsJsonObject("comments").add("v1", comments);
        backend = new BackendStandIn(data);
        CommentEndpoints.install(backend);
        // The environment is set to what start() returns, which lets the activity's requests reach
        // this backend.
        TestEnvironmentUtil.setCustomEnv(backend.start());
        UserModel user = new UserModel();
        user.memberId = "m1";
        user.token = "t-comments";
        // The activity's requests carry this token, unlike the other viewer's request in a later
        // test, which uses t-other.
        AccountUtil.getInstance().saveUser(user);
        VideoItemModel video = new Gson().fromJson("{\"id\": \"v1\"}", VideoItemModel.class);
        activity = Robolectric.buildActivity(FullscreenCommentActivity.class, new Intent()
                .putExtra("extra_news_item_model", video)).setup().get();
        list = activity.findViewById(R.id.rv_comment);
        // The first page holds ten of the twelve comments, so each test starts with the second
        // page not yet loaded.
        waitFor(() -> rows(list).size() == 10);
    }

    @After
    public void tearDown() throws Exception {
        // Saving an empty UserModel replaces m1, so the next test logs in from no user.
        AccountUtil.getInstance().saveUser(new UserModel());
        StatisticsUtil.flush(); // the reports made here go to this backend
        backend.stop();
    }

    @Test
    public void listsTheCommentsAndLoadsTheNextPage() {
        assertEquals("c1", rows(list).get(0).getId());
        // Scrolling to the last row loads the next page: the second recorded list call carries
        // page 2 and brings the last two comments.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(list).size() == 12);
        assertEquals("c12", rows(list).get(11).getId());
        assertEquals("2", backend.calls("/comment/list").get(1).param("page"));
    }

    @Test
    public void commentsChangedElsewhereListTheFirstPageAgain() throws Exception {
        idle(); // no request in flight
        new OkHttpClient().newCall(new Request.Builder() // another viewer comments
                .url(backend.host() + "/comment/send?video_id=v1&token=t-other&content=另一位").build()).execute().close();
        // The event makes the activity reload, and the second list call with page 1 shows that it
        // starts again from the first page, where the new comment is on top.
        EventBus.getDefault().post(new CommentEvent());
        waitFor(() -> "另一位".equals(rows(list).get(0).getContent()));
        assertEquals("1", backend.calls("/comment/list").get(1).param("page"));
    }

    @Test
    public void aSentCommentIsStoredAndListedFirstButAnEmptyOneIsNotSent() throws Exception {
        CommentDialog input = openInput(R.id.mv_comment);
        // A back press closes the dialog first and leaves the activity open.
        activity.onBackPressed();
        assertFalse(input.isShowing());
        assertTrue(openInput(R.id.mv_comment).isShowing()); // the input comes back after a back press
        EditText text = input.findViewById(R.id.et_comment_input);
        // Whitespace only counts as empty: a toast is shown and nothing is sent, which the single
        // send call checked below confirms.
        text.setText("  ");
        input.findViewById(R.id.tv_comment_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        text.setText("好看");
        input.findViewById(R.id.tv_comment_send).performClick();
        // Eleven rows means the new comment joined the ten shown rows, at position 0.
        waitFor(() -> rows(list).size() == 11);
        assertEquals("好看", rows(list).get(0).getContent());
        assertEquals(1, backend.calls("/comment/send").size());
        // The backend is asked for the first page again, so the order shows the comment was stored
        // first and not just placed first in the adapter.
        String stored = listed();
        assertTrue(stored.indexOf("好看") < stored.indexOf("c1"));
    }

    @Test
    public void aCommentsRepliesOpenPageAndTakeAReply() {
        RecyclerView replies = activity.findViewById(R.id.rv_comment_detail);
        tapRow(list, 0);
        waitFor(() -> rows(replies).size() == 11); // the comment, then ten replies
        assertEquals("c1", rows(replies).get(0).getId());
        // The replies page also pages: 13 rows are the comment plus all twelve replies.
        replies.scrollToPosition(replies.getAdapter().getItemCount() - 1);
        waitFor(() -> rows(replies).size() == 13);

        CommentDialog input = openInput(R.id.mv_comment_detail);
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("同感");
        input.findViewById(R.id.tv_comment_send).performClick();
        // The reply goes in at index 1, just under the comment it answers.
        waitFor(() -> rows(replies).size() == 14);
        assertEquals("同感", rows(replies).get(1).getContent());
        assertEquals("c1", backend.calls("/comment/send").get(0).param("comment_id"));
    }

    @Test
    public void aReplyLoadErrorShowsOnTheRepliesAndRetriesThem() {
        // Every replies request now fails with 500 until the endpoints are installed again.
        backend.on("/comment/replies", call -> new BackendStandIn.Failure(500, "busy"));
        RecyclerView replies = activity.findViewById(R.id.rv_comment_detail);
        tapRow(list, 0);
        View empty = ((CommentAdapter) replies.getAdapter()).getEmptyView();
        waitFor(() -> empty.findViewById(R.id.empty_button).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        // The error shows only in the replies adapter's empty view; the main list keeps its ten
        // rows.
        assertEquals(10, rows(list).size());

        // Installing the endpoints again replaces the failing handler, so the retry succeeds.
        CommentEndpoints.install(backend);
        empty.findViewById(R.id.empty_button).performClick();
        waitFor(() -> rows(replies).size() == 11);
    }

    @Test
    public void aLikeReachesTheBackendAndCounts() throws Exception {
        idle();
        // Position 1 is c2.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment_like).performClick();
        waitFor(() -> rows(list).get(1).isLiked());
        assertEquals("c2", backend.calls("/comment/like").get(0).param("comment_id"));
        // Lets the rebind after the like finish before the view holder is read again.
        idle();
        TextView like = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment_like);
        // Three likes from comment() plus this one give 4.
        assertEquals("♥ 4", like.getText().toString());
        assertTrue(listed().contains("\"id\":\"c2\",\"nickname\":\"n-c2\",\"content\":\"c2\",\"like_num\":4"));
    }

    /**
     * Content equals the id and like_num is 3, values the assertions above count from.
     */
    private static JsonObject comment(String id) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("nickname", "n-" + id);
        comment.addProperty("content", id);
        comment.addProperty("like_num", 3);
        return comment;
    }

    /** The first page of comments as the backend lists it now. */
    private String listed() throws Exception {
        // Uses its own client and token t, so the activity's state and recorded counts are
        // untouched apart from this call.
        return new OkHttpClient().newCall(new Request.Builder()
                .url(backend.host() + "/comment/list?video_id=v1&token=t").build()).execute().body().string();
    }

    /**
     * bar is the id of the view whose click opens the input; the dialog is taken as the latest one
     * shown.
     */
    private CommentDialog openInput(int bar) {
        activity.findViewById(bar).performClick();
        return (CommentDialog) ShadowDialog.getLatestDialog();
    }

    private static void tapRow(RecyclerView recyclerView, int position) {
        // Idling lets the list lay out first, since findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the adapter's data, not its views, so rows not yet on screen are counted too.
     */
    private static List<CommentItemModel> rows(RecyclerView recyclerView) {
        return ((CommentAdapter) recyclerView.getAdapter()).getData();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until {@code done}, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test with "timed out" once ten seconds have passed without the condition
            // holding.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs due main-looper tasks so posted callbacks land, while the sleep gives
            // background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
