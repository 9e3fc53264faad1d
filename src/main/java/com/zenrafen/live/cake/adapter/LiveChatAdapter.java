/*
 * Renders a live room's chat feed as a capped list of parsed message beans, one styled TextView
 * per row. convert picks a style by the bean's type; for chat messages it also looks at the sender
 * kind and whether the sender is the current user. It then delegates to appendNameSpan, which
 * draws a tappable name chip followed by colored text, or to appendMessageSpan, which colors the
 * whole text and can highlight it. Tapping a name or a warning opens CommonView.showUserProfile
 * for the sender. The mode passed is 0 for the two usernames set by setPrivilegedUsernames and
 * chatMode for everyone else.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.RongJsonBean;
import com.zenrafen.live.cake.ui.rongmsg.RadiusBackgroundSpan;
import com.zenrafen.live.cake.utils.RongJsonUtil;
import com.zenrafen.live.cake.view.CommonView;

public class LiveChatAdapter extends CommonAdapter<RongJsonBean> {

    CommonView commonView;
    String currentUsername;
    /**
     * Passed to showUserProfile for ordinary senders; the value 100 also suppresses the opening
     * broadcast message in the constructor.
     */
    int chatMode;
    /**
     * Senders matching either of these get profile mode 0 instead of chatMode; both are null until
     * setPrivilegedUsernames runs, and equals(null) is false, so no one matches before then.
     */
    String privilegedUsername1;
    String privilegedUsername2;
    Context context;

    public LiveChatAdapter(Context context,  CommonView commonView,String username,int chatMode) {
        super(context, null, R.layout.item_chat_message);
        this.context=context;
        this.commonView=commonView;
        this.currentUsername=username;
        this.chatMode=chatMode;
        // Any mode other than 100 starts the feed with a broadcast message built from locally
        // stored user info, passed through the same create-then-parse path as incoming messages.
        if (this.chatMode!=100){
            String broadcast_msg= LocalUserInfo.getUserInfo().getBroadcast_msg();
            addMessage(RongJsonUtil.parseBean(RongJsonUtil.createMessage(null,null, RongJsonUtil.TYPE_BROADCAST,broadcast_msg,null)));
        }

    }

    /**
     * A null bean leaves the row's previous text in place. The TextView is made visible first
     * because some types hide it, and the view may be recycled from such a row.
     */
    @Override
    public void convert(ViewHolder holder, final RongJsonBean bean) {
        if (bean!=null){
            final TextView tvNickname = holder.getView(R.id.tv_nickname);
            tvNickname.setVisibility(View.VISIBLE);
            // Chat colors: own messages use public_chat and others use public_chat_name, for both
            // vendor and viewer senders; a chat bean whose uType is LEAVE is shown as plain system
            // text.
            if(bean.getType().equals(RongJsonUtil.TYPE_CHAT)){
                if(bean.getuType().equals(RongJsonUtil.USER_VENDOR)){
                    if (bean.getUsername().equals(currentUsername)) {
                        appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_chat));
                    }else {
                        appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_chat_name));
                    }
                }else if(bean.getuType().equals(RongJsonUtil.USER_VIEWER)){
                    if (bean.getUsername().equals(currentUsername)) {
                        appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_chat));
                    }else {
                        appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_chat_name));
                    }
                }else if(bean.getuType().equals(RongJsonUtil.LEAVE)){
                    // Unlike appendNameSpan, which takes a resolved color, appendMessageSpan takes
                    // color resource ids and resolves them itself; -1 as the background means
                    // none.
                    appendMessageSpan(bean,bean.getMess(),tvNickname,-1,R.color.public_systems);
                }
            }else if(bean.getType().equals(RongJsonUtil.TYPE_EVENT)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_systems));
            }else if(bean.getType().equals(RongJsonUtil.TYPE_NOTICE)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_systems));
            }else if(bean.getType().equals(RongJsonUtil.TYPE_SILENT_EVENT)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_systems));
                // Silent events still build their text, but the row is hidden.
                tvNickname.setVisibility(View.GONE);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_STATUS)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_systems));
            }else if(bean.getType().equals(RongJsonUtil.TYPE_ANNOUNCEMENT)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_systems));
            }else if(bean.getType().equals(RongJsonUtil.LEAVE)||bean.getType().equals(RongJsonUtil.ONLINE)){
                String text="";
                if(bean.getType().equals(RongJsonUtil.LEAVE)) {
                    text = bean.getNickname() + " " + mContext.getResources().getString(R.string.leave_device);
                }else if(bean.getType().equals(RongJsonUtil.ONLINE)) {
                    text = bean.getNickname() + " " + mContext.getResources().getString(R.string.online_device);
                }
                // Leave and online notices get a public_systems background with tw__composer_red
                // text.
                appendMessageSpan(bean,text,tvNickname,R.color.public_systems, R.color.tw__composer_red);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_SERVER_MESSAGE)){
                appendMessageSpan(bean,bean.getMess(),tvNickname,-1, R.color.public_systems);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_BROADCAST)){
                appendMessageSpan(bean,bean.getMess(),tvNickname,-1, R.color.public_systems);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_INVISIBLE)){
                tvNickname.setVisibility(View.GONE);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_MUTE_ALL)){
                String text;
                // mute 1 announces that everyone is muted; any other value announces that the mute
                // was lifted.
                if (bean.getMute()==1){
                    text=mContext.getResources().getString(R.string.mute_all_message);
                }else{
                    text=mContext.getResources().getString(R.string.remove_mute_all_message);
                }
                appendMessageSpan(bean,text,tvNickname,R.color.public_systems, R.color.tw__composer_red);
            }else if(bean.getType().equals(RongJsonUtil.TYPE_AD)){
                appendNameSpan(bean,tvNickname,mContext.getResources().getColor(R.color.public_ad));
            }else if (bean.getType().equals(RongJsonUtil.TYPE_WARNING)){
                appendMessageSpan(bean,bean.getMess(),tvNickname,-1, R.color.tw__composer_red);
            }else {
                // Unknown types hide the row.
                tvNickname.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Keeps at most 300 messages: the 301st add drops the oldest one, at index 0, before the list
     * redraws.
     */
    public void addMessage(RongJsonBean message) {
        mData.add(message);
        if (mData.size() > 300)
            mData.remove(0);

        notifyDataSetChanged();
    }
    public void clearMessages() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends text in one foreground color and shows the builder; with empty text the builder is
     * shown as is, e.g. just a name chip and a space.
     */
    private void appendColoredText(String text, SpannableStringBuilder ssb, int color, TextView tv) {
        if (TextUtils.isEmpty(text)) {
            tv.setText(ssb);
            return;
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ss);
        tv.setText(ssb);
    }
    /**
     * Shows the message as the whole row text, and an empty message clears the row. Warning
     * messages are also made clickable to open the sender's profile.
     */
    private void appendMessageSpan(final RongJsonBean bean, String message, TextView tv,  int bgColor,int textColor) {
        if (TextUtils.isEmpty(message)) {
            tv.setText("");
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString messageSpan = new SpannableString(message);
        if (bgColor!=-1){
            messageSpan.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(bgColor)), 0, messageSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if(bean.getType().equals(RongJsonUtil.TYPE_WARNING)){
            messageSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!(currentUsername.equals(bean.getUsername())&& bean.getType().equals(RongJsonUtil.TYPE_AD))){
                        if (bean.getUsername().equals(privilegedUsername1)||bean.getUsername().equals(privilegedUsername2)){
                            commonView.showUserProfile(bean.getUsername(),0);
                        }else {
                            commonView.showUserProfile(bean.getUsername(),chatMode);
                        }
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, messageSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets a ClickableSpan receive taps inside a TextView.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        messageSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(textColor)), 0, messageSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(messageSpan);
        tv.setText(ssb);
    }

    /**
     * Builds a row from a tappable rounded name chip, a space and the message in textColor. An
     * empty name falls back to a fixed administrator label for ads and to the literal text null
     * otherwise.
     */
    private void appendNameSpan(final RongJsonBean bean, TextView tv, int textColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String printName = null;
        if (TextUtils.isEmpty(bean.getName())) {
            if (bean.getType().equals(RongJsonUtil.TYPE_AD)) {
                printName = "Cake Administrator";
            }else {
                printName = "null";
            }
        } else {
            printName = bean.getName();
        }
        // The name is cut with an ellipsis to fit 120 px, measured with a default Paint rather
        // than the TextView's own font.
        CharSequence ellipsize = TextUtils.ellipsize(printName, new TextPaint(new Paint()), 120.0F, TextUtils.TruncateAt.END);
        SpannableString nameSpan = new SpannableString(ellipsize.toString());
        if (bean.getType().equals(RongJsonUtil.TYPE_AD)) {
            // Ad names get their own text style and the public_ad_bg chip color; every other name
            // uses public_message_bg.
            nameSpan.setSpan(new TextAppearanceSpan(mContext, R.style.ad_role_text_style), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpan.setSpan(new RadiusBackgroundSpan(mContext.getResources().getColor(R.color.public_ad_bg), 5), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            nameSpan.setSpan(new RadiusBackgroundSpan(mContext.getResources().getColor(R.color.public_message_bg), 5), 0, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Tapping your own ad does nothing; every other name opens the sender's profile.
        nameSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!(currentUsername.equals(bean.getUsername())&& bean.getType().equals(RongJsonUtil.TYPE_AD))){
                    if (bean.getUsername().equals(privilegedUsername1)||bean.getUsername().equals(privilegedUsername2)){
                        commonView.showUserProfile(bean.getUsername(),0);
                    }else {
                        commonView.showUserProfile(bean.getUsername(),chatMode);
                    }
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, ellipsize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.append(nameSpan).append(" ");
        appendColoredText(bean.getMess(), ssb, textColor, tv);
    }

    /**
     * The click spans read these fields at tap time, so a change applies to existing rows without
     * rebinding.
     */
    public void setPrivilegedUsernames(String one,String two){
        this.privilegedUsername1=one;
        this.privilegedUsername2=two;
    }
}
