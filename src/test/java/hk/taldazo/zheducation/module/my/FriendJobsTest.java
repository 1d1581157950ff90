package hk.taldazo.zheducation.module.my;

import static hk.taldazo.zheducation.module.my.ProfileJobsTest.list;
import static hk.taldazo.zheducation.module.my.ProfileJobsTest.myProfile;
import static hk.taldazo.zheducation.module.my.ProfileJobsTest.tabPage;
import static hk.taldazo.zheducation.module.my.ProfileJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.smallvideo.SimpleVideoRecyclerFragment;
import hk.taldazo.zheducation.module.smallvideo.play.VideosPlayActivity;
import hk.taldazo.zheducation.module.account.ScreenParts;
import stub.server.State;

public class FriendJobsTest extends AppTestBase {

    /** J25: a friend's avatar opens their profile, which shows their details, my follow state, and their works, posts and likes. */
    @Test
    public void someonesProfileWithWorksPostsAndLikes() {
        login("13800000003");
        server().video(5).praisedBy.add(1);
        FriendActivity friends = start(FriendActivity.class);
        Fragment list = page(friends, 0);
        waitUntil(() -> names(list).equals(Arrays.asList("李老师")));
        row(list, 0).findViewById(R.id.img_head_portrait_camera).performClick();
        UserHomeActivity page = next(UserHomeActivity.class);
        waitUntil(() -> "李老师".equals(text(page, R.id.tv_name)));
        assertEquals("已关注", text(page, R.id.bt_attention));
        assertEquals(View.GONE, page.findViewById(R.id.bt_edite).getVisibility());
        assertEquals("2", text(page, R.id.tv_fans_count));
        assertEquals("作品2", text(page, R.id.production_tab));
        assertEquals("动态3", text(page, R.id.dynamic_tab));
        assertEquals("喜欢1", text(page, R.id.like_tab));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.rl_my_tabls)).getChildCount());

        Fragment profile = page.getSupportFragmentManager().findFragmentById(R.id.fl_user_home);
        waitUntil(() -> rows(profile, 0) == server().works(1).size());
        // Loading more past the last works page asks once and stays on the last page.
        SimpleVideoRecyclerFragment works = (SimpleVideoRecyclerFragment) profile.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.my_view_page + ":0");
        works.onLoadMore();
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertEquals(1, (int) ReflectionHelpers.getField(works, "currentPage"));
        assertEquals(server().works(1).size(), rows(profile, 0));
        page.findViewById(R.id.dynamic_tab).performClick();
        waitUntil(() -> rows(profile, 1) == 3 + 1); // and the list's end row
        page.findViewById(R.id.like_tab).performClick();
        waitUntil(() -> rows(profile, 2) == 1);
    }

    /** J25: a post sent without a file type shows among someone's works, and the video beside it opens in the player. */
    @Test
    public void worksWithAPostWithoutFileType() {
        server().video(6).fileType = 0;
        login("13800000003");
        Fragment profile = profileOf(1);
        waitUntil(() -> rows(profile, 0) == 1 + 1);
        View row = row(list(profile, 0), 0);
        assertEquals(View.GONE, row.findViewById(R.id.iv_play1).getVisibility());
        assertTrue(row.findViewById(R.id.rl_video2).performClick());
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VideosPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("playIndex", 0));
    }

    /** J25: pulling someone's works and likes for more, answered with no page at all, keeps the lists; the likes' pulls end. */
    @Test
    public void pagesAnsweredAsNullKeepTheLists() {
        server().video(5).praisedBy.add(1);
        login("13800000003");
        Fragment profile = profileOf(1);
        waitUntil(() -> rows(profile, 0) == 1 + 1);
        server().noDataNext.add("v1/video/works");
        loadMore(tabPage(profile, 0).getView());
        assertEquals(1 + 1, rows(profile, 0));
        profile.getActivity().findViewById(R.id.like_tab).performClick();
        waitUntil(() -> rows(profile, 2) == 1 + 1);
        pull(tabPage(profile, 2).getView(), true);
        server().noDataNext.add("v1/video/like");
        loadMore(tabPage(profile, 2).getView());
        assertEquals(1 + 1, rows(profile, 2));
    }

    /** The profile page of this user. */
    private Fragment profileOf(int userId) {
        UserHomeActivity page = start(UserHomeActivity.class, new Intent(app, UserHomeActivity.class).putExtra("userId", userId));
        return page.getSupportFragmentManager().findFragmentById(R.id.fl_user_home);
    }

    /** J29: from my profile, the fans list and the following list show the server's people and my follow state. */
    @Test
    public void myFansAndFollowing() {
        login("13800000001");
        myProfile().getView().findViewById(R.id.tv_fans_count).performClick();
        FansActivity lists = next(FansActivity.class);
        Fragment fans = page(lists, 1);
        waitUntil(() -> names(fans).equals(Arrays.asList("王老师", "小明的母亲")));
        assertEquals(View.VISIBLE, row(fans, 0).findViewById(R.id.tv_no_attention).getVisibility());
        assertEquals(View.VISIBLE, row(fans, 1).findViewById(R.id.tv_attention).getVisibility());

        lists.findViewById(R.id.rb_attention).performClick();
        Fragment following = page(lists, 0);
        waitUntil(() -> names(following).equals(Arrays.asList("广州市天河区实验小学", "小明的母亲")));
        search(following, "小明");
        waitUntil(() -> names(following).equals(Arrays.asList("小明的母亲")));
    }

    /** J29 rule: someone else's counters open their lists, not mine. */
    @Test
    public void someoneElsesFollowingList() {
        login("13800000001");
        UserHomeActivity page = start(UserHomeActivity.class, new Intent(app, UserHomeActivity.class).putExtra("userId", 2));
        waitUntil(() -> "王老师".equals(text(page, R.id.tv_name)));
        click(page, R.id.tv_attention_count);
        FansActivity lists = next(FansActivity.class);
        Fragment following = page(lists, 0);
        waitUntil(() -> names(following).equals(Arrays.asList("李老师")));
    }

    /** J30: my friends are the mutual follows; a friend's chat icon opens the chat with them. */
    @Test
    public void myFriendsAndChatWithOne() {
        login("13800000001");
        myProfile().getView().findViewById(R.id.bt_add_friend).performClick();
        FriendActivity friends = next(FriendActivity.class);
        Fragment page = page(friends, 0);
        waitUntil(() -> names(page).equals(Arrays.asList("小明的母亲")));
        View chat = row(page, 0).findViewById(R.id.iv_chat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("userId", 0));
    }

    /** J31: discover suggests people I don't follow, a closed suggestion stays away, a search finds users by name. */
    @Test
    public void discoverHideASuggestionAndSearch() {
        login("13800000001");
        FriendActivity friends = start(FriendActivity.class);
        friends.findViewById(R.id.rb_discover).performClick();
        Fragment discover = page(friends, 1);
        waitUntil(() -> names(discover).contains("张老师"));
        assertFalse(names(discover).contains("小明的母亲"));
        assertFalse(names(discover).contains("李老师"));

        row(discover, names(discover).indexOf("张老师")).findViewById(R.id.iv_origin_close).performClick();
        waitUntil(() -> !names(discover).contains("张老师") && !names(discover).isEmpty());
        assertTrue(server().excluded(1).contains(4));

        search(discover, "王");
        waitUntil(() -> names(discover).equals(Arrays.asList("王老师")));
    }

    /** J31 rule: an empty search is refused on the screen; a search with no match says so; clearing the box brings the suggestions back. */
    @Test
    public void emptySearchRefusedAndNoMatchShown() {
        login("13800000001");
        FriendActivity friends = start(FriendActivity.class);
        friends.findViewById(R.id.rb_discover).performClick();
        Fragment discover = page(friends, 1);
        waitUntil(() -> names(discover).contains("张老师"));
        ((EditText) discover.getView().findViewById(R.id.et_search_key)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

        search(discover, "不存在的人");
        waitUntil(() -> names(discover).isEmpty());
        assertEquals(View.VISIBLE, discover.getView().findViewById(R.id.ll_no_result).getVisibility());
        assertEquals("暂无发现好友", ProfileJobsTest.text(discover, R.id.tv_ll_no_result_msg_1));

        ((EditText) discover.getView().findViewById(R.id.et_search_key)).setText("");
        waitUntil(() -> names(discover).contains("张老师"));
        assertEquals(View.GONE, discover.getView().findViewById(R.id.ll_no_result).getVisibility());
    }

    /** J25 rule: someone's profile, turned with the phone, shows one profile and not a second on top. */
    @Test
    public void someonesProfileTurned() {
        login("13800000001");
        ActivityController<UserHomeActivity> page = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent(app, UserHomeActivity.class).putExtra("userId", 2)).setup();
        waitUntil(() -> "王老师".equals(text(page.get(), R.id.tv_name)));
        page.recreate();
        waitUntil(() -> "王老师".equals(text(page.get(), R.id.tv_name)));
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserHomeFragment).count());
    }

    /** J30 paging: a page of friends that failed comes with the next pull; a page the server sends no list for adds nothing. */
    @Test
    public void friendsPagesAfterAFailedAndAnEmptyAnswer() {
        login("13800000001");
        moreFriends(1, 20);
        FriendActivity friends = start(FriendActivity.class);
        Fragment page = page(friends, 0);
        RecyclerView list = page.getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        server().failNext.add("v1/user/attentionList");
        loadMore(page.getView());
        assertEquals(20, list.getAdapter().getItemCount());
        loadMore(page.getView());
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals("小明的母亲", ((TextView) row(page, 20).findViewById(R.id.tv_name)).getText().toString());
        server().noDataNext.add("v1/user/attentionList");
        loadMore(page.getView());
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** Gives the user count more friends (mutual follows), newer than the seeded ones. */
    static void moreFriends(int userId, int count) {
        for (int i = 0; i < count; i++) {
            State.User friend = server().user(3).copy();
            friend.id = server().newId();
            friend.mobile = null;
            friend.name = "家长" + i;
            server().users.put(friend.id, friend);
            server().follows.add(follow(userId, friend.id));
            server().follows.add(follow(friend.id, userId));
        }
    }

    private static State.Follow follow(int from, int to) {
        State.Follow follow = new State.Follow();
        follow.userId = from;
        follow.attentionUserId = to;
        return follow;
    }

    private static void search(Fragment list, String key) {
        EditText box = list.getView().findViewById(R.id.et_search_key);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The list page at this position of the activity's pager. */
    private static Fragment page(FragmentActivity activity, int position) {
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.indexViewPage + ":" + position);
    }

    /** The row at this position of the page's list, bound as the list shows it. */
    private static View row(Fragment page, int position) {
        return ScreenParts.row(page.getView().findViewById(R.id.swipe_target), position);
    }

    private static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) page.getView().findViewById(R.id.swipe_target)).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(page, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
