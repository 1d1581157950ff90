/*
 * Robolectric tests that drive the short-video player against the stub server: each test logs in
 * or stays a guest, opens a video with play, taps controls on the page or on the comment sheet,
 * waits until the server's State shows the change, then reads the page's views. Some tests add
 * comments or bullet comments to the server lists before play and read those lists afterwards to
 * see what the app sent. The gate tests check that a login or role alert stops the action and that
 * the server's likes, fans, comments and screens stay as they were.
 */
package hk.taldazo.zheducation.module.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.account.LoginActivity;
import hk.taldazo.zheducation.module.account.SelectRoleActivity;
import hk.taldazo.zheducation.module.my.UserHomeActivity;
import hk.taldazo.zheducation.utils.ZHESharedPreferencesUtils;
import stub.server.State;

public class PlayerJobsTest extends PlayerTestBase {

    /** J16: a teacher likes another teacher's video and takes the like back. */
    @Test
    public void likeAndUnlikeAVideo() {
        login("13800000002");
        play(1);
        assertEquals("0", page.tvGoodCount.getText().toString());
        tap(R.id.cb_good);
        // The test waits on the server's set rather than on the checkbox, so the later view
        // assertions run only after the request has been answered; the liker shows up in praisedBy
        // as id 2.
        waitUntil(() -> server().video(1).praisedBy.contains(2));
        assertTrue(page.cbGood.isChecked());
        assertEquals("1", page.tvGoodCount.getText().toString());

        tap(R.id.cb_good);
        // An empty set after the second tap means video 1 has no other likes in the seeded state.
        waitUntil(() -> server().video(1).praisedBy.isEmpty());
        assertFalse(page.cbGood.isChecked());
        assertEquals("0", page.tvGoodCount.getText().toString());
    }

    /** J17: a teacher reads the comments, comments, answers a comment and likes it. */
    @Test
    @Config(qualifiers = "h800dp")
    public void commentReplyAndLikeAComment() {
        login("13800000002");
        play(1);
        tap(R.id.ll_comment);
        Dialog comments = sheet("comment");
        TextView count = comments.findViewById(R.id.tv_comment_count);
        ExpandableListView list = comments.findViewById(R.id.elv_comment);
        // The list's getChildCount counts only the rows it has laid out, which is why this test
        // runs on an 800dp-tall screen: all rows fit on it.
        waitUntil(() -> "2条评论".equals(count.getText().toString()) && list.getChildCount() == 2);

        ((EditText) comments.findViewById(R.id.et_comment)).setText("讲得真好");
        tap(comments, R.id.tv_send_comment);
        waitForToast("评论成功!");
        // The page's count goes from 2 to 3, the two seeded comments plus the new one.
        assertEquals("3", page.tvCommentCount.getText().toString());
        waitUntil(() -> "3条评论".equals(count.getText().toString()) && list.getChildCount() == 3);
        // The server appends each new comment, so the last entry is the one just sent.
        State.Comment mine = server().comments.get(server().comments.size() - 1);
        assertEquals("讲得真好", mine.content);
        assertEquals(2, mine.userId);

        // Rows: my comment, then the mother's comment with the teacher's reply below it.
        View mother = list.getChildAt(1);
        assertEquals("孩子听得很入迷，谢谢李老师！", ((TextView) mother.findViewById(R.id.comment_item_content)).getText().toString());
        // Clicking group 1 makes the mother's comment the target of the next send, and the input's
        // hint names its author.
        list.performItemClick(mother, 1, list.getItemIdAtPosition(1));
        EditText input = comments.findViewById(R.id.et_comment);
        assertEquals("回复 小明的母亲:", input.getHint().toString());
        input.setText("谢谢家长支持");
        tap(comments, R.id.tv_send_comment);
        // The reply is found by its text and by parentId 1, the id of the mother's comment.
        waitUntil(() -> server().comments.stream().anyMatch(c -> "谢谢家长支持".equals(c.content) && Integer.valueOf(1).equals(c.parentId)));

        // Group 1 now holds two children, the teacher's seeded reply and the new one; idle lets
        // the list lay out again before row 1 is read.
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
        idle();
        View row = list.getChildAt(1);
        TextView likes = row.findViewById(R.id.comment_like_count);
        assertEquals("1", likes.getText().toString());
        assertTrue(row.findViewById(R.id.iv_comment_like).performClick());
        // The count rises to 2 as soon as the icon is clicked, before the server confirms the like
        // below.
        assertEquals("2", likes.getText().toString());
        waitUntil(() -> server().comment(1).praisedBy.contains(2));
    }

    /** Comments come 20 at a time: scrolling to the end of a full page loads the next one. */
    @Test
    public void commentsLoadPageByPage() {
        // Twenty-three comments are added to video 5, with addTime 0 to 22 keeping them in a fixed
        // order.
        for (int i = 0; i < 23; i++) {
            State.Comment c = new State.Comment();
            c.id = server().newId();
            c.videoId = 5;
            c.userId = 3;
            c.content = "评论" + i;
            c.addTime = i;
            server().comments.add(c);
        }
        play(5);
        tap(R.id.ll_comment);
        ExpandableListView list = sheet("comment").findViewById(R.id.elv_comment);
        // The first request fills one page of 20 groups.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 20);
        // Selecting the last row scrolls to the end of the full page, which asks for the next
        // page.
        list.setSelection(list.getCount() - 1);
        // The expected 24 groups means the next page brings the remaining 3 added comments plus
        // one more that video 5 already had.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 24);
    }

    /** J18: a parent sees the bullet comments of a video, sends one, then turns bullets off. */
    @Test
    public void watchAndSendBulletComments() {
        // A bullet comment by user 1 is seeded on video 1, so screens holds it at index 0 before
        // the parent sends one.
        State.Screen seeded = new State.Screen();
        seeded.videoId = 1;
        seeded.userId = 1;
        seeded.content = "大家好好听";
        server().screens.add(seeded);
        login("13800000003");
        play(1);
        waitUntil(() -> bullets(page).contains("大家好好听"));

        assertTrue(shown(page.tvSendBulletScreen));
        tap(R.id.tv_send_bullet_screen);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.dialog_comment_et)).setText("学到了");
        tap(send, R.id.dialog_comment_bt);
        waitForToast("发送成功!");
        assertFalse(send.isShowing());
        // The parent's bullet lands at index 1, after the seeded one.
        assertEquals(3, server().screens.get(1).userId);
        assertEquals("学到了", server().screens.get(1).content);
        waitUntil(() -> bullets(page).contains("学到了"));

        tap(R.id.cb_bullet_screen);
        assertFalse(page.cbBulletScreen.isChecked());
        assertFalse(shown(page.tvSendBulletScreen));
        // Turning bullets off is stored in preferences under a key ending in the viewer's id, 3,
        // with true as the default when nothing is stored.
        assertEquals(false, ZHESharedPreferencesUtils.get(app, "bullet_Screen_Sting_3", true));
    }

    /** J19: a teacher follows a video's author from the player, then unfollows on the author's page. */
    @Test
    public void followFromThePlayerAndUnfollowOnTheProfile() {
        login("13800000004");
        play(1);
        assertTrue(shown(view(R.id.iv_attention)));
        tap(R.id.iv_attention);
        waitUntil(() -> !shown(view(R.id.iv_attention)));
        // User 4 now follows user 1, the author of video 1.
        assertTrue(server().following(4).contains(1));

        tap(R.id.rl_head_portrait);
        UserHomeActivity home = next(UserHomeActivity.class);
        waitUntil(() -> "已关注".equals(text(home, R.id.bt_attention)));
        click(home, R.id.bt_attention);
        waitUntil(() -> "关注".equals(text(home, R.id.bt_attention)));
        assertTrue(server().following(4).isEmpty());
    }

    /** Gates [L]: a guest may watch, but liking, following and sharing ask for a login; bullets are refused by the server. */
    @Test
    public void guestIsAskedToLogIn() {
        // No login: the player runs as a guest.
        play(1);
        tap(R.id.cb_good);
        assertEquals("您还未登录,是否去登录?", alert());
        assertFalse(page.cbGood.isChecked());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(R.id.iv_attention);
        assertEquals("您还未登录,是否去登录?", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(R.id.iv_share);
        assertEquals("您还未登录,是否去登录?", alert());
        // No fragment tagged share exists, so the share sheet never opened.
        assertNull(player.getSupportFragmentManager().findFragmentByTag("share"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the last alert opens the login screen.
        started(LoginActivity.class);
        assertTrue(server().video(1).praisedBy.isEmpty());
        // The author still has two fans, so the guest's follow tap sent nothing.
        assertEquals(2, server().fans(1).size());

        // Unlike the other actions, the bullet dialog opens for a guest; the refusal arrives as a
        // toast after the send.
        tap(R.id.tv_send_bullet_screen);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.dialog_comment_et)).setText("你好");
        tap(send, R.id.dialog_comment_bt);
        waitForToast("请先登录");
        assertTrue(server().screens.isEmpty());
    }

    /** Gates [R]: a user with no role is sent to choose one before liking, sharing or commenting. */
    @Test
    public void userWithoutRoleIsAskedToChooseOne() {
        // This number logs in a user who has no role.
        login("13900000009");
        play(1);
        tap(R.id.cb_good);
        assertEquals("您还未选择身份,是否去选择?", alert());
        assertFalse(page.cbGood.isChecked());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(R.id.iv_share);
        assertEquals("您还未选择身份,是否去选择?", alert());
        assertNull(player.getSupportFragmentManager().findFragmentByTag("share"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap(R.id.ll_comment);
        Dialog comments = sheet("comment");
        ((EditText) comments.findViewById(R.id.et_comment)).setText("你好");
        tap(comments, R.id.tv_send_comment);
        assertEquals("您还未选择身份,是否去选择?", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        started(SelectRoleActivity.class);
        assertTrue(server().video(1).praisedBy.isEmpty());
        // Three comments are the seeded count, two on video 1 plus one reply, so nothing was sent.
        assertEquals(3, server().comments.size());
    }

    /** Gates [R]: a like refused for want of a role leaves the like count as it was. */
    @Test
    public void likeRefusedWithoutRoleKeepsTheCount() {
        login("13900000009");
        play(1);
        tap(R.id.cb_good);
        assertEquals("您还未选择身份,是否去选择?", alert());
        // The like count stays at 0 once the role alert shows.
        assertEquals("0", page.tvGoodCount.getText().toString());
    }

    /** Empty bullet comments and comments are refused before they reach the server. */
    @Test
    public void emptyTextIsRefused() {
        login("13800000002");
        play(1);
        tap(R.id.tv_send_bullet_screen);
        Dialog send = ShadowDialog.getLatestDialog();
        tap(send, R.id.dialog_comment_bt);
        waitForToast("内容不能为空!");
        // An empty bullet send keeps its dialog open.
        assertTrue(send.isShowing());
        send.dismiss();

        tap(R.id.ll_comment);
        Dialog comments = sheet("comment");
        ((EditText) comments.findViewById(R.id.et_comment)).setText("   ");
        tap(comments, R.id.tv_send_comment);
        waitForToast("内容不能为空!");
        assertTrue(server().screens.isEmpty());
        assertEquals(3, server().comments.size());
    }

    /** The follow button is hidden on my own videos and on those of users I follow. */
    @Test
    public void followIsNotOfferedForMyselfOrFollowedUsers() {
        // Video 6 is the user's own, video 2 is by a user they follow, and video 4 is by someone
        // they do not follow.
        login("13800000001");
        play(6);
        assertFalse(shown(view(R.id.iv_attention)));
        play(2);
        assertFalse(shown(view(R.id.iv_attention)));
        play(4);
        assertTrue(shown(view(R.id.iv_attention)));
    }
}
