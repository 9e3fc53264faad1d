/*
 * Shows a one-to-one text chat with a moderator in a window-style screen sized to 70% of the
 * display. onCreate sizes the views, then init reads the logged-in user's details and the chat
 * partner from the "UseR_bEan" intent extra, and sets up the message list and the send action.
 * Outgoing text is built into a JSON string by RongJsonUtil, sent through LiveKit as a private
 * TextMessage to toUsername, and added to the list as the user's own message. EventBus MasterChat
 * events either add the partner's messages or close the screen. App.isInModeratorChat is true from
 * init until onDestroy.
 */
package com.zenrafen.live.cake.module.message.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.MasterChatAdapter;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LiveKit;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.EventType;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.module.message.bean.MasterChatBean;
import com.zenrafen.live.cake.ui.TitleBar;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.utils.Screens;

import io.rong.message.TextMessage;

import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterChatActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.et_msg)
    EditText etmsg;
    @BindView(R.id.bottom_linear)
    LinearLayout bottomLinear;
    @BindView(R.id.msg_lv)
    RecyclerView lv;
    @BindView(R.id.rootLinear)
    LinearLayout rootLinear;
    @BindView(R.id.titleBar)
    TitleBar titleBar;


    Unregistrar keyboardUnregistrar;
    RongJsonBean rongJsonBean;
    String username;//the login user's username
    String nickname;//the login user's nickname
    String gender;//the login user's gender
    String imageUrl;//the login user's image
    String toUsername;
    String toNickname;
    String toAvatar;

    MasterChatAdapter adapter;

    Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window does not close this screen.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_master_chat);
        ButterKnife.bind(this);
        //set height and width
        int screenWidth = Screens.getScreenWidth(this);
        int screenHeight = Screens.getScreenHeight(this);
        ViewGroup.LayoutParams layoutParams = rootLinear.getLayoutParams();
        // Both sides are truncated to int; on a 1080x1920 screen the root becomes 756 by 1344
        // pixels.
        layoutParams.width = (int) (screenWidth * 0.7);
        layoutParams.height = (int) (screenHeight * 0.7);
        rootLinear.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window fills the screen and centres its content, so rootLinear's fixed 70% size sets
        // the visible chat box.
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        init();
    }

    protected void init() {

        //add keyboard listener
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
            }
        });

        Mlog.log("-----------------------------MasterChat");
        // Registered here and released by the unregister(this) call in onDestroy. receiveMessage only gets
        // events between the two.
        EventBus.getDefault().register(this);
        // This flag is reset to false in onDestroy.
        App.isInModeratorChat = true;

        titleBar.setTitleText("Moderator");
        // If the intent lacks this extra, rongJsonBean is null and the getUsername call below
        // throws a NullPointerException.
        rongJsonBean = (RongJsonBean) getIntent().getSerializableExtra("UseR_bEan");
        username = LocalUserInfo.getUserInfo().getUsername();
        nickname = LocalUserInfo.getUserInfo().getNickname();
        // The empty-string concatenation turns gender into a String whatever type getGender
        // returns.
        gender = LocalUserInfo.getUserInfo().getGender() + "";
        imageUrl = LocalUserInfo.getUserInfo().getImageUrl();
        toUsername = rongJsonBean.getUsername();
        toNickname = rongJsonBean.getTo_nickname();
        toAvatar = rongJsonBean.getTo_avatar();

        //init recyclerView
        adapter = new MasterChatAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lv.setLayoutManager(layoutManager);
        // The adapter is attached to lv through its own bindToRecyclerView rather than
        // lv.setAdapter.
        adapter.bindToRecyclerView(lv);

        //set message listener
        etmsg.setInputType(InputType.TYPE_CLASS_TEXT);
        etmsg.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Every editor action is handled here, not only IME_ACTION_SEND. Returning true consumes
        // it. Text that is empty after trim sends nothing and leaves the field as it is.
        etmsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String message = etmsg.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    // A random int serves as the message id, so two messages can get the same id.
                    // The timestamp is the current time in milliseconds, as a string.
                    String rongJson = RongJsonUtil.buildRongJson(String.valueOf(random.nextInt()), message, RongJsonUtil.TYPE_CHAT,
                            username, nickname, gender, imageUrl, toUsername, toNickname, toAvatar, "0", System.currentTimeMillis() + "");
                    // The sent JSON is parsed back into a bean, so the local list shows the same
                    // fields that went out; true marks the message as the user's own.
                    RongJsonBean rongJsonBean = RongJsonUtil.parseRongJson(rongJson);
                    LiveKit.sendPrivateMessage(TextMessage.obtain(rongJson), toUsername);
                    adapter.addMessage(new MasterChatBean(rongJsonBean, true));
                    etmsg.setText("");
                }
                return true;
            }
        });

        lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Mlog.log("recyclerView:" + bottom + "----" + oldBottom + "------" + top + "--------" + oldTop);
                // The list scrolls to the last message only when its bottom edge moves up, for
                // example from 1200 to 700 when the keyboard opens. An empty list is skipped
                // because size - 1 would be -1.
                if (bottom < oldBottom) {
                    int size = adapter.getData().size();
                    if (size > 0)
                        lv.smoothScrollToPosition(size - 1);
                }
            }
        });
    }

    /**
     * receive chats
     *
     * @param masterChat the received chat event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EventType.MasterChat masterChat) {
        RongJsonBean rongJsonBean = masterChat.rongJsonBean;
        // A getType() of null throws here. Types other than TYPE_CLOSE and TYPE_MASTER_CHAT_ACCEPT
        // are ignored.
        if (rongJsonBean.getType().equals(RongJsonUtil.TYPE_CLOSE)) {//off chat
            etmsg.clearFocus();
            // Focus is cleared first, and finish is posted 100 ms later on etmsg's handler.
            etmsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);

        } else if (rongJsonBean.getType().equals(RongJsonUtil.TYPE_MASTER_CHAT_ACCEPT)) {//add chats
            // false marks the message as coming from the chat partner.
            MasterChatBean bean = new MasterChatBean(rongJsonBean, false);
            adapter.addMessage(bean);
        }
    }

    /**
     * The body is empty, so Back does nothing. In this class, finish is called only for a
     * TYPE_CLOSE event.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is reset and the EventBus subscription is released here.
        App.isInModeratorChat = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere hides the soft keyboard before normal dispatch. If nothing has
        // focus, getCurrentFocus() returns null and the exception is caught. fillInStackTrace does
        // not log it.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onGlobalLayout() {
        // Only logs a fixed line.
        Mlog.log("-----------------------------------");
    }
}
