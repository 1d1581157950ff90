/*
 * Robolectric tests of private chat: sending a text and a gallery picture after opening the chat
 * from the friends list, refusing an empty text, and paging older messages after a failed pull.
 * Each test checks both what the screen shows and what the stub server stored in its letters and
 * files. send types into the chat box, submits with IME_ACTION_SEND and idles.
 */
package hk.taldazo.zheducation.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import hk.taldazo.zheducation.AppTestBase;
import hk.taldazo.zheducation.R;
import stub.server.State;

public class ChatJobsTest extends AppTestBase {

    /** J33: from the friends list, chat with a friend: a text, then a picture from the gallery. */
    @Test
    public void chatWithFriendByTextAndPicture() throws Exception {
        login("13800000001");
        // Camera and storage are granted so the picture picker opens without a permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FriendActivity friends = start(FriendActivity.class);
        // The pager's first fragment is the mutual-friends list; its one row is the friend to chat
        // with.
        Fragment mutual = friends.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = mutual.getView().findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.iv_chat).performClick();
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("小明的母亲", text(chat, R.id.title_bar_title));

        send(chat, "明天家长会请准时参加");
        waitUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The first stored letter must go from user 1 to user 3 with the typed text.
        State.Letter letter = server().letters.get(0);
        assertEquals(1, letter.fromUserId);
        assertEquals(3, letter.toUserId);
        assertEquals("明天家长会请准时参加", letter.content);
        RecyclerView messages = chat.findViewById(R.id.swipe_target);
        waitUntil(() -> messages.getAdapter().getItemCount() == 1);
        // The chat box is emptied once the letter is sent.
        assertEquals("", text(chat, R.id.et_chat));

        click(chat, R.id.iv_send_img);
        // The gallery entry in the popup starts an activity for a result, read next as pick.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        File picture = JobViews.png(chat, "chat.png");
        // The result is delivered as a gallery would, carrying a file Uri to a PNG written by
        // JobViews.png.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> server().letters.size() == 2);
        State.Letter image = server().letters.get(1);
        // A picture letter has contentType 2; its fileUrl's last path segment must name a file the
        // server stored, which shows the picture was uploaded.
        assertEquals(2, image.contentType);
        String name = image.fileUrl.substring(image.fileUrl.lastIndexOf('/') + 1);
        assertNotNull(server().files.get(name));
        waitUntil(() -> messages.getAdapter().getItemCount() == 2);
    }

    /** J33: an empty text is refused on the screen and nothing is sent. */
    @Test
    public void emptyTextIsNotSent() {
        login("13800000001");
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", 3).putExtra("userName", "小明的母亲"));
        send(chat, "");
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(server().letters.isEmpty());
    }

    /** J33 paging: older messages that failed to load come with the next pull, none skipped. */
    @Test
    public void olderMessagesAfterAFailedPull() {
        login("13800000001");
        for (int i = 0; i < 25; i++) {
            State.Letter letter = new State.Letter();
            letter.id = server().newId();
            // Senders alternate, even values of i from user 1, so both sides of the chat are
            // seeded.
            letter.fromUserId = i % 2 == 0 ? 1 : 3;
            letter.toUserId = i % 2 == 0 ? 3 : 1;
            letter.contentType = 1;
            letter.content = "第" + i + "条";
            server().letters.add(letter);
        }
        ChatActivity chat = start(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", 3).putExtra("userName", "小明的母亲"));
        RecyclerView messages = chat.findViewById(R.id.swipe_target);
        // The first page shows 20 of the 25 letters.
        waitUntil(() -> messages.getAdapter().getItemCount() == 20);
        // failNext makes the next call to this path fail, which the screen reports with a toast.
        server().failNext.add("v1/notification/privateMessageList");
        loadMore(chat.getWindow().getDecorView());
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        loadMore(chat.getWindow().getDecorView());
        // 25 rows is the first 20 plus the 5 older ones, so the failed pull did not move the page
        // on.
        assertEquals(25, messages.getAdapter().getItemCount());
    }

    /**
     * The submit goes through onEditorAction; the empty case relies on it to show the refusal
     * toast.
     */
    private static void send(ChatActivity chat, String content) {
        EditText input = chat.findViewById(R.id.et_chat);
        input.setText(content);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }
}
