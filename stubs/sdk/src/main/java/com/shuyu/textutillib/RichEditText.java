// Small working replacement for com.shuyu.textutillib.RichEditText (RichEditText library, not served):
// an EditText that inserts coloured "@user" mentions and "#topic#" topics at the cursor, keeps the
// inserted models, and returns those still present in the text. Typing "@" or "#" notifies the
// jump listener set through RichEditBuilder.
package com.shuyu.textutillib;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RichEditText extends AppCompatEditText {

    private List<TopicModel> topicList = new ArrayList<>();
    private List<UserModel> userList = new ArrayList<>();
    private int colorAtUser = Color.BLUE;
    private int colorTopic = Color.BLUE;
    private OnEditTextUtilJumpListener jumpListener;
    private boolean inserting;

    public RichEditText(Context context) {
        super(context);
        watchJumps();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchJumps();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        watchJumps();
    }

    private void watchJumps() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inserting || jumpListener == null || before != 0 || count != 1) return;
                char c = s.charAt(start);
                if (c == '@') jumpListener.notifyAt();
                else if (c == '#') jumpListener.notifyTopic();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setup(List<TopicModel> topics, List<UserModel> users, int atUserColor, int topicColor,
               OnEditTextUtilJumpListener listener) {
        if (topics != null) topicList = topics;
        if (users != null) userList = users;
        colorAtUser = atUserColor;
        colorTopic = topicColor;
        jumpListener = listener;
    }

    public void resolveAtResult(UserModel userModel) {
        insert("@" + userModel.getUser_name(), colorAtUser);
        userList.add(userModel);
    }

    public void resolveTopicResult(TopicModel topicModel) {
        insert("#" + topicModel.getTopicName() + "#", colorTopic);
        topicList.add(topicModel);
    }

    /** The mentioned users whose "@name" is still in the text; the others are dropped. */
    public List<UserModel> getRealUserList() {
        String text = getText().toString();
        for (Iterator<UserModel> it = userList.iterator(); it.hasNext(); ) {
            if (!text.contains("@" + it.next().getUser_name())) it.remove();
        }
        return new ArrayList<>(userList);
    }

    /** The topics whose "#name#" is still in the text; the others are dropped. */
    public List<TopicModel> getRealTopicList() {
        String text = getText().toString();
        for (Iterator<TopicModel> it = topicList.iterator(); it.hasNext(); ) {
            if (!text.contains("#" + it.next().getTopicName() + "#")) it.remove();
        }
        return new ArrayList<>(topicList);
    }

    private void insert(String token, int color) {
        SpannableString span = new SpannableString(token);
        span.setSpan(new ForegroundColorSpan(color), 0, token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = Math.max(getSelectionStart(), 0);
        inserting = true;
        getText().insert(start, span);
        inserting = false;
        setSelection(start + token.length());
    }
}
