/*
 * Shows a bottom dialog where the local user picks a gift from paged grids and a recipient from a
 * row of users, then passes both to a SendGiftListener. setGifts splits the gift list into pages
 * of six, each a three-column RecyclerView inside a ViewPager, with one indicator dot per page
 * that follows the current page. setGiftUsers builds the recipient row and makes sure one user is
 * checked. A send click checks the chosen gift, the recipient and the running token count before
 * it calls the listener; in mode 0 it also starts a countdown on the send button, and no other
 * gift can be picked until the countdown ends. Call showGifts or setGifts before sending, because
 * the listener and selectedGift are only set there.
 */
package com.zenrafen.live.cake.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.GiftStruct;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.ui.GiftRadioButton;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.GlideApp;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewGiftDialog extends Dialog {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.indicatorlayout)
    RadioGroup indicatorlayout;

    @BindView(R.id.tv_tokens)
    TextView tvTokens;
    @BindView(R.id.iv_token)
    ImageView ivToken;
    @BindView(R.id.but_send)
    Button butSend;
    @BindView(R.id.layout_brocaster)
    LinearLayout layoutBrocaster;
    @BindView(R.id.LiverUserRv)
    RecyclerView LiverUserRv;
    @BindView(R.id.line)
    View line;

    /**
     * Balance used for the send check. showDialog reads it from LocalUserInfo, and every send that
     * passes the check lowers it here, so repeated sends in one showing are checked against the
     * running total.
     */
    private int tokens;
    private List<GiftStruct> gifts;

    /**
     * Number of grid pages, the ceiling of gifts.size() / itemsPerPage; for example, 14 gifts give
     * ceil(14 / 6.0) = 3 pages.
     */
    private int pageCount;

    //每页item数量
    private int itemsPerPage = 6;

    private GiftViewPageAdapter pageAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Columns per page; with six items per page this gives two rows of three.
     */
    final private int spanCount = 3;

    /**
     * Shared by every page's RecyclerView so item views can be reused between pages; it is created
     * once and kept across setGifts calls.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    private Context context;

    /**
     * setGiftUsers appends this user when no entry has the same name, so it must be set before
     * setGiftUsers runs to have any effect.
     */
    private BaseGiftUser defaultGiftUser;

    /**
     * Current recipient. It is set by setGiftUser, by setGiftUsers when no user is checked, or by
     * tapping a user. While it is null, send clicks are ignored.
     */
    private IGiftUser giftUser;

    /**
     * The gift whose checked flag is set. setGifts resets it to null, so a new list starts with
     * nothing selected and send does nothing until a gift is tapped.
     */
    private GiftStruct selectedGift;

    private SendGiftListener sendGiftListener;

    int giftMode = 1;//为0时发送后开始倒计时

    private String username;

    /**
     * The dialog's own recipient list: clones of the users passed to setGiftUsers, plus
     * defaultGiftUser itself (not cloned) when it is appended.
     */
    private List<BaseGiftUser> giftUsers;

    /**
     * One adapter per page, in page order. A gift click refreshes all of them so the highlight can
     * move from one page to another.
     */
    List<GiftAdapter> gridAdapters = new ArrayList<>();


    public NewGiftDialog(Context context) {
        super(context, com.zenrafen.live.cake.R.style.BottomTheme);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_give_gift_dialog_layout, null);
        ButterKnife.bind(this, contentView);
        // The recipient row stays hidden until setGiftUsers ends up with at least one user.
        layoutBrocaster.setVisibility(View.GONE);
        this.setContentView(contentView);
        this.setCancelable(true);

        // The name is read once, here, and later send clicks compare the recipient name against it
        // to refuse gifts to oneself.
        this.username = LocalUserInfo.getUserInfo().getUsername();
        recycledViewPool = new RecyclerView.RecycledViewPool();
        giftUsers = new ArrayList<>();
    }

    public void showGifts(List<GiftStruct> gifts, SendGiftListener sendGiftListener, int giftMode) {
        this.sendGiftListener = sendGiftListener;
        setGifts(gifts);
        setGiftMode(giftMode);
    }

    /**
     * Rebuilds every page, adapter and dot from the new list and replaces the pager adapter. gifts
     * must not be null. An empty list gives zero pages, no dots and a hidden indicator.
     */
    public void setGifts(final List<GiftStruct> gifts) {
        this.gifts = gifts;
        this.selectedGift = null;
        gridAdapters.clear();
        pageCount = (int) Math.ceil(gifts.size() / (double) itemsPerPage);
        // Logs both the ceiling and the integer quotient; for 14 gifts it prints 3 for pageCount
        // and 2 for 14/6.
        Mlog.log("pageCount="+pageCount+"   "+gifts.size()+"/"+itemsPerPage+"="+gifts.size()/itemsPerPage);
        // Old dots are removed because the loop below adds a new dot for each page.
        indicatorlayout.removeAllViews();


        List<RecyclerView> giftViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setRecycledViewPool(recycledViewPool);
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            final GiftAdapter adapter = new GiftAdapter();
            gridAdapters.add(adapter);
            adapter.bindToRecyclerView(recyclerView);
            List<GiftStruct> giftsPerPage = new ArrayList<>();
            // Page i takes indexes i*6 to i*6+5. For 14 gifts, page 2 starts at 12 and the break
            // stops it at index 14, so that page holds two gifts.
            for (int index = i * itemsPerPage; index < itemsPerPage * (i + 1); index++) {
                if (index > gifts.size() - 1) {
                    break;
                }
                giftsPerPage.add(gifts.get(index));
            }
            adapter.replaceData(giftsPerPage);
            giftViews.add(recyclerView);
            // Selection is by object identity across the whole gift list, not just this page, so
            // only one gift is checked at a time on any page.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GiftStruct giftStruct = (GiftStruct) adapter.getItem(position);
                    // Tapping the gift that is already checked does nothing, and while a countdown
                    // runs the selection cannot change.
                    if (giftStruct != null && !giftStruct.isChecked() && !isCounting) {
                        selectedGift = giftStruct;
                        for (int i = 0; i < gifts.size(); i++) {
                            if (gifts.get(i) == giftStruct) {
                                giftStruct.setChecked(true);
                            } else {
                                gifts.get(i).setChecked(false);
                            }
                        }
                        for (int i = 0; i < gridAdapters.size(); i++) {
                            gridAdapters.get(i).notifyDataSetChanged();
                        }
                    }

                }
            });

            // One dot per page: 8dp square with 4dp margins. The radio circle is removed, and the
            // background drawable shows the checked state.
            RadioButton radioButton = new RadioButton(context); // 动态创建按钮
            indicatorlayout.addView(radioButton); // 将按钮添加到RadioGroup中
            RadioGroup.LayoutParams param = (RadioGroup.LayoutParams) radioButton.getLayoutParams();
            param.setMargins(CommonUtil.dp2px(4.0F),CommonUtil.dp2px(4.0F),CommonUtil.dp2px(4.0F),CommonUtil.dp2px(4.0F));
            param.width = CommonUtil.dp2px(8.0F);
            param.height = CommonUtil.dp2px(8.0F);
            radioButton.setLayoutParams(param);
            radioButton.setButtonDrawable(null);
            Drawable drawable = context.getResources().getDrawable(R.drawable.radiobtn_style);
            radioButton.setBackground(drawable);

        }

        // With one page or none there is nothing to switch between, so the dots are hidden.
        if (pageCount<=1){
            indicatorlayout.setVisibility(View.GONE);
        }
        // Checks the first dot to match page 0, where the pager starts once the new adapter is
        // set.
        selectIndicator(0);

        pageAdapter = new GiftViewPageAdapter(giftViews);
        // Keeps every page attached so each RecyclerView keeps its views. ViewPager raises a limit
        // below 1 to 1, which covers an empty list.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(pageAdapter);
        // The previous listener is removed so repeated setGifts calls do not stack listeners.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public List<GiftStruct> getGifts() {
        return gifts;
    }


    /**
     * The pages are the prebuilt RecyclerViews. instantiateItem returns the view itself as the
     * page key, which is why isViewFromObject can compare by identity.
     */
    class GiftViewPageAdapter extends PagerAdapter {

        List<RecyclerView> views;

        public GiftViewPageAdapter(List<RecyclerView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in the list and is added again when the page comes
            // back.
            container.removeView((View) object);
        }
    }

    /**
     * 选中当前页的小圆点
     */
    private void selectIndicator(int position) {
        // getChildAt returns null for an index with no dot, such as position 0 when there are no
        // pages, so that case does nothing.
        if (indicatorlayout != null) {
            RadioButton radioButton = (RadioButton) indicatorlayout.getChildAt(position);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Makes a single checked recipient. Because the clone in setGiftUsers carries the checked
     * flag, this object stays giftUser even though the row shows its clone. The default user may
     * be appended after it, unchecked.
     */
    public void setGiftUser(BaseGiftUser giftUser) {
        this.giftUser = giftUser;
        giftUser.setChecked(true);
        List<BaseGiftUser> baseGiftUsers = new ArrayList<>();
        baseGiftUsers.add(giftUser);
        setGiftUsers(baseGiftUsers);
    }

    public void setDefaultGiftUser(BaseGiftUser defaultGiftUser) {
        this.defaultGiftUser = defaultGiftUser;
    }

    /**
     * Copies the users, may append defaultGiftUser, then shows one row with a column per user and
     * keeps one user checked. An empty list with no default leaves the row's visibility and
     * adapter unchanged.
     */
    public <T extends BaseGiftUser> void setGiftUsers(List<T> giftUsers) {
        this.giftUsers.clear();
        boolean isContainDefaultGiftUser = false;
        for (int i = 0; i < giftUsers.size(); i++) {
            // Users are matched to the default by name with equals, not by identity.
            if (defaultGiftUser != null && giftUsers.get(i).getGiftUserName().equals(defaultGiftUser.getGiftUserName())) {
                isContainDefaultGiftUser = true;
            }
            try {
                // A user whose clone throws is logged and left out of the row.
                this.giftUsers.add((BaseGiftUser) giftUsers.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (!isContainDefaultGiftUser && defaultGiftUser != null) {
            this.giftUsers.add(defaultGiftUser);
        }

        if (this.giftUsers.size() > 0) {
            layoutBrocaster.setVisibility(View.VISIBLE);
            // The span count equals the number of users, so every user sits in a single row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, this.giftUsers.size());
            LiverUserRv.setLayoutManager(gridLayoutManager);
            boolean havCheckedUser = false;
            // If no user is checked, the first one becomes the recipient. If some user is already
            // checked, giftUser keeps its earlier value.
            for (int i = 0; i < this.giftUsers.size(); i++) {
                if (this.giftUsers.get(i).isChecked()) {
                    havCheckedUser = true;
                }
            }
            if (!havCheckedUser) {
                this.giftUser = this.giftUsers.get(0);
                this.giftUsers.get(0).setChecked(true);
            }

            final liverUserRvAdapter adapter = new liverUserRvAdapter();
            adapter.replaceData(this.giftUsers);
            LiverUserRv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ((liverUserRvAdapter) adapter).selectUser(position);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void showDialog() {
        if ((giftUser == null || !TextUtils.isEmpty(giftUser.getGiftUserName()))) {
            tokens = LocalUserInfo.getUserInfo().getTokens();
            tvTokens.setText(tokens + "");
            this.show();
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
    }

    public void setGiftMode(int giftMode) {
        this.giftMode = giftMode;
    }

    /**
     * The token icon, the token text and the buy button all open BuyTokenActivity and close this
     * dialog.
     */
    @OnClick({R.id.iv_token, R.id.tv_tokens, R.id.but_send, R.id.close_dialog,R.id.but_buy})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.iv_token:
            case R.id.tv_tokens:
            case R.id.but_buy:
                context.startActivity(new Intent(context, BuyTokenActivity.class));
                dismiss();
                break;
            case R.id.but_send:
                // Without a listener, a selected gift, and a recipient that has a name, the click
                // is silently ignored.
                if (sendGiftListener != null && selectedGift != null && giftUser != null && !TextUtils.isEmpty(giftUser.getGiftUserName())) {
                    if (giftUser.getGiftUserName().equals(username)) {
                        ToastUtil.showToast("You can`t gift to yourself", Toast.LENGTH_SHORT);
                    } else {
                        //判断token
                        tokens -= selectedGift.getAmount();
                        // The amount is subtracted first. For example, with a balance of 50, a
                        // gift of 30 leaves 20 and goes ahead; a gift of 80 leaves -30, so the
                        // amount is added back to give 50 and a prompt offers to buy tokens.
                        if (tokens >= 0) {
                            // The countdown starts before the listener runs.
                            if (giftMode == 0)
                                startCountdown(selectedGift);
                            sendGiftListener.onSendGift(giftUser, selectedGift, this);
                        } else {
                            tokens += selectedGift.getAmount();
                            String message = context.getResources().getString(R.string.tip_dialog_not_enough_rob);
                            // Only the prompt's button opens the purchase page; this dialog stays
                            // open.
                            AlertDialogUtil.showMessageWithListener(context, message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    context.startActivity(new Intent(context, BuyTokenActivity.class));
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.close_dialog:
                dismiss();
                break;
        }
    }

    /**
     * Changes only the displayed text. The tokens field, which the send check uses, stays as it
     * was.
     */
    public void setTokens(int tokens) {
        if (tvTokens != null)
            tvTokens.setText(tokens + "");
    }

    /**
     * Remaining 100 ms ticks of the send-button countdown.
     */
    private volatile int countdown;
    /**
     * True while a countdown runs. It blocks gift selection, and it stops a second interval from
     * starting.
     */
    private volatile boolean isCounting = false;

    /**
     * Sets countdown to the gift's stay time divided by 100, one tick per 100 ms. If getStayTime
     * returns 3000, the button counts from 30 to 0 in about 3 seconds. When a countdown is already
     * running, only the value is reset and the running interval keeps going.
     */
    private void startCountdown(GiftStruct giftStruct) {
        countdown = (int) (GiftStruct.getStayTime(giftStruct.getAmount()) / 100L);
        butSend.setText(countdown + "");
        if (!isCounting) {
            isCounting = true;
            // Ticks are observed on the main thread, so the button text can be changed directly in
            // tick.
            Observable.interval(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            tick(aLong);
                        }

                        public void tick(Long tick) {
                            countdown--;
                            butSend.setText(countdown + "");
                            // At zero the label is restored, the subscription ends the interval,
                            // and the flag is cleared so a gift can be picked again.
                            if (countdown <= 0) {
                                butSend.setText(context.getResources().getString(R.string.tip_send_gift));
                                unsubscribe();
                                isCounting = false;
                            }
                        }
                    });
        }
    }

    /**
     * What the dialog reads from a recipient: the name for checks and matching, and the nickname
     * and icon for the row.
     */
    public interface IGiftUser {
        String getGiftUserName();

        String getGiftNickName();

        String getGiftUserIcon();
    }

    /**
     * Called only after the balance check passes. It receives this dialog, so it can call
     * setTokens or dismiss.
     */
    public interface SendGiftListener {
        void onSendGift(IGiftUser giftUser, GiftStruct giftStruct, NewGiftDialog giftDialog);
    }

    /**
     * Adds the checked flag the recipient row shows, and the clone that setGiftUsers uses to copy
     * users.
     */
    public static abstract class BaseGiftUser implements IGiftUser, Cloneable {

        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public class liverUserRvAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {
        public liverUserRvAdapter() {
            super(R.layout.rv_gift_user_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindUser(helper, (BaseGiftUser) item);
        }

        protected void bindUser(BaseViewHolder helper, BaseGiftUser item) {
            GiftRadioButton giftRadioButton = helper.getView(R.id.gift_user_rb);
            giftRadioButton.setNickname(item.getGiftNickName());
            giftRadioButton.setHeadImage(item.getGiftUserIcon());
            giftRadioButton.setChecked(item.isChecked());
        }

        /**
         * Checks only the user at position, makes it the dialog's recipient, and redraws the row.
         */
        public void selectUser(int position) {
            List<BaseGiftUser> baseGiftUsers = (List<BaseGiftUser>) getData();
            for (int i = 0; i < baseGiftUsers.size(); i++) {
                BaseGiftUser giftUser = baseGiftUsers.get(i);
                if (i == position) {
                    NewGiftDialog.this.giftUser = giftUser;
                    giftUser.setChecked(true);
                } else {
                    giftUser.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for one gift page. A checked gift gets the highlight color as its background.
     */
    public class GiftAdapter extends BaseQuickAdapter {

        public GiftAdapter() {
            super(R.layout.item_gift_grid, null);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindGift(helper, (GiftStruct) item);
        }


        @SuppressLint("SetTextI18n")
        protected void bindGift(BaseViewHolder helper, GiftStruct item) {
            ImageView ivIcon = helper.getView(R.id.iv_icon);
            TextView tvTokens = helper.getView(R.id.tv_tokens);
            ConstraintLayout layoutGift = helper.getView(R.id.item_layout);
            // getDrawable's value is boxed as an Integer, so Glide loads it as a resource id.
            GlideApp.with(ivIcon)
                    .load(Integer.valueOf(item.getDrawable()))
                    .into(ivIcon);
            tvTokens.setText(String.format(mContext.getResources().getString(R.string.tip_tokens), item.getAmount() + ""));
            if (item.isChecked()) {
                layoutGift.setBackgroundColor(mContext.getResources().getColor(R.color.colorGiftTabTabHighLight));
            } else {
                layoutGift.setBackgroundColor(mContext.getResources().getColor(R.color.colorBackground));
            }
        }
    }
}
