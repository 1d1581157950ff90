/*
 * Robolectric tests of the message centre: unread badges, system notices, the comment and like
 * lists, private letters, the login requirement, paging after a failed load, and recreation.
 * Notices and letters are seeded straight into the stub server. Tests wait on each notice's read
 * flag, which changes on the server's side once a screen has loaded that notice. Paging is tested
 * by removing the session between two load-more calls, then restoring it.
 */
package hk.taldazo.zheducation.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.common.CurrentUser;
import hk.taldazo.zheducation.module.home.HomeActivity;
import hk.taldazo.zheducation.module.my.ChatActivity;
import hk.taldazo.zheducation.module.my.JobViews;
import hk.taldazo.zheducation.module.my.SystemMessageInfoActivity;
import stub.server.State;

public class MessageJobsTest extends AppTestBase {

    /** J32: the message tab shows unread counts; notices open; reading comments and likes clears the badges. */
    @Test
    public void messageCentreShowsAndReadsNotices() {
        login("13800000001");
        // One comment notice and one like notice give each badge a count of 1; the system notice,
        // which has a title, is the only row of the tab's list.
        State.Notice comment = server().notify(State.NOTICE_COMMENT, 1, 3, 1, null, "孩子很喜欢这一课");
        State.Notice praise = server().notify(State.NOTICE_PRAISE, 1, 3, 1, null, "赞了你的作品");
        server().notify(State.NOTICE_SYSTEM, 1, null, null, "平台公告", "本周六系统维护");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = feedShown(controller.get());
        home.findViewById(R.id.live_tab).performClick();
        idle();
        // The badge view exists only once the tab's layout is inflated, so null is checked before
        // its visibility.
        waitUntil(() -> home.findViewById(R.id.tv_comment_unread) != null
                && home.findViewById(R.id.tv_comment_unread).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.tv_comment_unread));
        assertEquals("1", text(home, R.id.tv_good_unread));

        RecyclerView notices = home.findViewById(R.id.swipe_target);
        waitUntil(() -> notices.getAdapter().getItemCount() == 1);
        View row = row(notices, 0);
        assertEquals("平台公告", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The click goes to ll_item, the row's clickable area, which opens the notice's detail
        // screen.
        row.findViewById(R.id.ll_item).performClick();
        SystemMessageInfoActivity info = next(SystemMessageInfoActivity.class);
        assertEquals("本周六系统维护", text(info, R.id.tv_centent));

        click(home, R.id.fl_comment_message);
        CommentMessageActivity comments = next(CommentMessageActivity.class);
        // The wait is on the server's read flag, since opening the comment list is what marks that
        // notice read.
        waitUntil(() -> comment.read);
        assertEquals(1, ((RecyclerView) comments.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
        click(home, R.id.fl_good_message);
        next(GoodMessageActivity.class);
        waitUntil(() -> praise.read);

        // Pausing and resuming Home makes it show the counts again; both badges must now hide
        // because their notices were read.
        controller.pause().resume();
        waitUntil(() -> home.findViewById(R.id.tv_comment_unread).getVisibility() == View.GONE
                && home.findViewById(R.id.tv_good_unread).getVisibility() == View.GONE);
    }

    /** J32/J33: the private tab lists conversations; a row opens the chat with that user. */
    @Test
    public void privateTabOpensConversation() {
        login("13800000003");
        // A letter between users 1 and 3 gives the private tab exactly one conversation.
        server().letters.add(letter(1, 3, "明天记得带尺子"));
        MessageActivity messages = start(MessageActivity.class);
        messages.findViewById(R.id.rb_private_message).performClick();
        RecyclerView list = messages.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        idle();
        ChatActivity chat = next(ChatActivity.class);
        // The chat's title bar shows the other party's name.
        assertEquals("李老师", text(chat, R.id.title_bar_title));
    }

    /** J32: MessageActivity sends a logged-out user to Home and closes. */
    @Test
    public void messageScreenNeedsLogin() {
        MessageActivity messages = start(MessageActivity.class);
        // No login precedes this, so the screen closes at once and starts Home.
        assertTrue(messages.isFinishing());
        next(HomeActivity.class);
        // No notice was marked read, so the screen loaded none before closing.
        assertFalse(server().notices.stream().anyMatch(n -> n.read));
    }

    /** J32: a page of comments or likes that failed to load comes with the next load-more. */
    @Test
    public void failedPageOfNoticesComesNextTime() {
        login("13800000001");
        // 21 of each type: a full first page of 20, and one left for the second page.
        for (int i = 0; i < 21; i++) {
            server().notify(State.NOTICE_COMMENT, 1, 3, 1, null, "评论" + i);
            server().notify(State.NOTICE_PRAISE, 1, 3, 1, null, "赞了你的作品");
        }
        loadMoreAfterAFailure(start(CommentMessageActivity.class), State.NOTICE_COMMENT);
        loadMoreAfterAFailure(start(GoodMessageActivity.class), State.NOTICE_PRAISE);
    }

    /** Waits for the first page, loads more while the session has lapsed, then loads more again. */
    private static void loadMoreAfterAFailure(Activity screen, int type) {
        RecyclerView list = screen.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = screen.findViewById(R.id.swipeToLoadLayout);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Loading the first page marks exactly those 20 notices of this type read.
        waitUntil(() -> server().notices.stream().filter(n -> n.type == type && n.read).count() == 20);
        Integer user;
        synchronized (server()) {
            // Removing the session makes the next request fail as logged out; the user id is kept
            // so the same session can be put back.
            user = server().sessions.remove(CurrentUser.getSessionId());
        }
        // Reset so the wait sees only the toast from this load.
        ShadowToast.reset();
        swipe.setLoadingMore(true);
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server()) {
            server().sessions.put(CurrentUser.getSessionId(), user);
        }
        swipe.setLoadingMore(true);
        // 21 rows shows the failed page was fetched again, not skipped.
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
    }

    /** J32: the message screen recreated with saved state (e.g. turned) shows one message list. */
    @Test
    public void recreatedMessageScreenShowsOneList() {
        login("13800000001");
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        // Recreated straight after setup, from the saved state of the first instance.
        MessageActivity messages = controller.recreate().get();
        idle();
        // One child in fl_message rules out a restored list and a new one shown together.
        assertEquals(1, ((ViewGroup) messages.findViewById(R.id.fl_message)).getChildCount());
    }

    /**
     * Builds a letter of contentType 1 (ChatJobsTest expects 2 for a picture) with a fresh server
     * id and the current time.
     */
    private static State.Letter letter(int from, int to, String content) {
        State.Letter l = new State.Letter();
        l.id = server().newId();
        l.fromUserId = from;
        l.toUserId = to;
        l.contentType = 1;
        l.content = content;
        l.addTime = System.currentTimeMillis();
        return l;
    }
}
