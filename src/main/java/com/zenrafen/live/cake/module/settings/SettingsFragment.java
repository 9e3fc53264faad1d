/*
 * Builds the settings screen for the signed-in user: profile, token and diamond balances, follower
 * counts, and rows that open activities, web pages or dialogs. initViews fills labels and row
 * visibility from the locally cached user. initData and onResume call refreshUserInfo, which
 * cancels earlier requests and starts two RxJava requests; their results update the balances,
 * which are also saved back to the local user, and the follow counts on the main thread. onPause
 * cancels those requests. Online status and call-charge changes go through OnlinePresenter
 * dialogs, which report back through updateOnlineStatus. Customer service flows pass a diagnostic
 * text to the Zendesk contact screen.
 */
package com.zenrafen.live.cake.module.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.BaseFragment;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.OnlineAmountDialog;
import com.zenrafen.live.cake.common.dialog.OnlineStatusDialog;
import com.zenrafen.live.cake.common.dialog.RateDialog;
import com.zenrafen.live.cake.model.bean.ChangeDiamondBean;
import com.zenrafen.live.cake.model.bean.ChangeTokenBean;
import com.zenrafen.live.cake.model.bean.CommonBean;
import com.zenrafen.live.cake.model.bean.SecurityCodeBean;
import com.zenrafen.live.cake.model.bean.UpdateOnlineBean;
import com.zenrafen.live.cake.model.bean.UserInfoBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.model.biz.impl.IUserInfoBiz;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.settings.activity.BlockedActivity;
import com.zenrafen.live.cake.module.settings.activity.BouncersActivity;
import com.zenrafen.live.cake.module.settings.activity.BuyTokenActivity;
import com.zenrafen.live.cake.module.settings.activity.EarnCoinsActivity;
import com.zenrafen.live.cake.module.settings.activity.EarnTokensActivity;
import com.zenrafen.live.cake.module.settings.activity.FollowListActivity;
import com.zenrafen.live.cake.module.settings.activity.FreeDiamondsActivity;
import com.zenrafen.live.cake.module.settings.activity.GetFreeDiamondsActivity;
import com.zenrafen.live.cake.module.settings.activity.MyDashboardActivity;
import com.zenrafen.live.cake.module.settings.activity.ProfileActivity;
import com.zenrafen.live.cake.module.settings.view.OnlineView;
import com.zenrafen.live.cake.presenter.OnlinePresenter;
import com.zenrafen.live.cake.ui.ImageTextView;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnlineView so OnlinePresenter and its dialogs can push status updates and messages
 * back into this screen.
 */
public class SettingsFragment extends BaseFragment implements OnlineView {
    @BindView(R.id.item_cash_out)
    LinearLayout itemCashOut;
    @BindView(R.id.item_free_tokens)
    LinearLayout itemFreeTokens;
    @BindView(R.id.item_mydashboard)
    LinearLayout itemMydashboard;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.item_Cache)
    LinearLayout itemCache;
    @BindView(R.id.item_fuzz)
    com.zenrafen.live.cake.ui.SettingView itemFuzz;
    @BindView(R.id.item_cam)
    com.zenrafen.live.cake.ui.SettingView itemCam;
    @BindView(R.id.item_free_diamonds)
    LinearLayout itemFreeDiamonds;
    @BindView(R.id.riv_head)
    RoundedImageView rivHead;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.iv_diamond)
    ImageView ivDiamond;
    @BindView(R.id.tv_diamond_setting)
    TextView tvDiamondSetting;
    @BindView(R.id.tv_token_setting)
    TextView tvTokenSetting;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.l_item_points)
    ConstraintLayout llItemPoints;
    @BindView(R.id.item_online_status)
    LinearLayout itemOnlineStatus;
    @BindView(R.id.item_online_amount)
    LinearLayout itemOnlineAmount;
    @BindView(R.id.rl_item_follow)
    LinearLayout llItemFollow;
    @BindView(R.id.tx_follow_num)
    TextView txFollowNum;
    @BindView(R.id.rl_item_fans)
    LinearLayout llItemFans;
    @BindView(R.id.tx_fans_num)
    TextView txFansNum;
    @BindView(R.id.tx_points)
    TextView txPoints;
    /**
     * Host activity, captured in initViews and used as the Context for intents, dialogs and image
     * loading, so it is null until initViews has run.
     */
    Activity activity;
    OnlinePresenter onlinePresenter;
    OnlineStatusDialog onlineStatusDialog;
    OnlineAmountDialog onlineAmountDialog;
    @BindView(R.id.tv_online_status)
    TextView tvOnlineStatus;
    @BindView(R.id.tv_online_amount)
    TextView tvOnlineAmount;
    @BindView(R.id.iv_online_status)
    ImageTextView ivOnlineStatus;
    /**
     * Used only for the security code request; refreshUserInfo goes through the presenter's own
     * userInfoBiz instead.
     */
    UserInfoBiz userInfoBiz;
    /**
     * Kept so unsubscribeUserInfo can cancel in-flight requests; each is null whenever no request
     * of that kind is active.
     */
    Subscription commonSubscription;
    Subscription userInfoSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cake_settings_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(view) gives the placeholder view room for the status bar, and dark status bar
        // icons are requested.
        immersionBar = ImmersionBar.with(this)
                .titleBar(view)
                .statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        super.initData();
        initImmersionBar();
        // refreshUserInfo may also run from onResume; each call cancels the previous requests
        // first, so repeated calls do not stack subscriptions.
        refreshUserInfo();
    }

    @Override
    protected void initViews() {
        // Everything below reads the cached login user, so it shows stored values until the
        // network refresh or updateOnlineStatus replaces them.
        activity = getActivity();
        userInfoBiz = new IUserInfoBiz();
        onlinePresenter = new OnlinePresenter(SettingsFragment.this);
        // The gift amount is a string: exactly "0" shows "only invite friends", and any other
        // value, e.g. "50", shows "everyone".
        if (getUser().getOnline_gift_amount().equals("0")) {
            tvOnlineAmount.setText(getResources().getString(R.string.settings_only_invite_friends));
        } else {
            tvOnlineAmount.setText(getResources().getString(R.string.settings_everyone));
        }
        if (getUser().getShowGetFreeDiamonds() == 1) {
            itemFreeDiamonds.setVisibility(View.INVISIBLE);
        } else {
            itemFreeDiamonds.setVisibility(View.GONE);
        }
        if (getUser().getShow_mydashboard() == 1) {
            itemMydashboard.setVisibility(View.VISIBLE);
        } else {
            itemMydashboard.setVisibility(View.GONE);
        }
        // If the stored status matches neither onFlag nor offFlag, the icon and label keep their
        // layout defaults.
        if (getUser().getOnline_sataus().equals(ParamUtil.onFlag)) {
            ivOnlineStatus.setImage(R.drawable.set_greeen);
            tvOnlineStatus.setText(getResources().getString(R.string.settings_online));
        } else if (getUser().getOnline_sataus().equals(ParamUtil.offFlag)) {
            ivOnlineStatus.setImage(R.drawable.set_gray);
            tvOnlineStatus.setText(getResources().getString(R.string.settings_invisible));
        }
        // A user flagged as new (value 1) does not see the cash out row.
        if (getUser().getNewUser() == 1) {
            itemCashOut.setVisibility(View.GONE);
        } else {
            itemCashOut.setVisibility(View.VISIBLE);
        }
        // This row is only ever made visible here, so when the flag is not 1 it keeps whatever
        // visibility the layout gives it.
        if (getUser().getToken_menu() == 1) {
            itemFreeTokens.setVisibility(View.VISIBLE);
        }
        ParamUtil.loadImage(getUser().getImageUrl(), activity, rivHead, ParamUtil.getPlaceholderResId());//加载头像
        // Each promotion row is shown only when the master switch is 1 and that row's own link is
        // non-empty; the two rows are checked independently and use bundled drawables as image
        // placeholders.
        if (getUser().getPromote_app() == 1) {//判断外推开关总开关是否打开
            if (!TextUtils.isEmpty(getUser().getPromo_app_link_cake2())) {//判断是否配置有link2外推文案等等

                ParamUtil.loadImage(getUser().getPromo_app_icon_cake2(), activity, itemFuzz.getLogoImageView(), R.drawable.iv_external2);
                itemFuzz.getTitleTextView().setText(getUser().getPromo_app_desc_cake2());
                itemFuzz.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(getUser().getPromo_app_link_cake())) {//判断是否配置有link外推文案等等
                ParamUtil.loadImage(getUser().getPromo_app_icon_cake(), activity, itemCam.getLogoImageView(), R.drawable.ic_cake);
                itemCam.getTitleTextView().setText(getUser().getPromo_app_desc_cake());
                itemCam.setVisibility(View.VISIBLE);
            }
        }
        // Created once per view setup and reused by the rate row click.
        rateDialog = new RateDialog(activity);
        tvNickName.setText(getUser().getNickname());
        // Both balances go through the same format string as the refreshed values in showCommon.
        tvTokenSetting.setText(getString(R.string.mine_t_token, getUser().getTokens()));
        tvDiamondSetting.setText(getString(R.string.mine_t_token, getUser().getDiamonds()));
    }
    @Override
    public void onResume() {
        super.onResume();
        Mlog.log("-----------setting onResume");
        refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeUserInfo();
    }

    /**
     * Nulls each field after unsubscribing, so calling this twice, or with nothing active, does
     * nothing.
     */
    private void unsubscribeUserInfo() {
        if (commonSubscription != null) {
            commonSubscription.unsubscribe();
            commonSubscription = null;
        }
        if (userInfoSubscription != null) {
            userInfoSubscription.unsubscribe();
            userInfoSubscription = null;
        }
    }
    /**
     * Refreshes the cached fields synchronously first, then replaces the two network requests with
     * fresh ones.
     */
    public void refreshUserInfo() {
        tvNickName.setText(getUser().getNickname());
        tvCache.setText(Utils.getCacheSize());
        ParamUtil.loadImage(getUser().getImageUrl(), activity, rivHead, ParamUtil.getPlaceholderResId());
        // Cancelling first keeps a late reply from an older request from overwriting results that
        // have already been displayed.
        unsubscribeUserInfo();
        // getAmount feeds the token balance and getAmount_1 the diamond balance; errors are
        // ignored, so the labels keep their cached values.
        commonSubscription = onlinePresenter.userInfoBiz.getUserCommon(getUser().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        showCommon((CommonBean) o);
                    }

                    public void showCommon(CommonBean common) {
                        // Writes the new balances into the stored user so later getUser calls,
                        // such as in the EventBus handlers, see them; the points label mirrors the
                        // diamond amount.
                        UserLoginBean user = LocalUserInfo.getUserInfo();
                        user.setTokens(common.getAmount());
                        user.setDiamonds(common.getAmount_1());
                        LocalUserInfo.saveUserInfo(user);
                        tvDiamondSetting.setText(getString(R.string.mine_t_token, common.getAmount_1()));
                        tvTokenSetting.setText(getString(R.string.mine_t_token, common.getAmount()));
                        txPoints.setText(getString(R.string.mine_t_token, common.getAmount_1()));
                    }
                });
        // Follower and following counts come only from this request, with no cached fallback, so
        // they keep the layout text until it succeeds.
        userInfoSubscription = onlinePresenter.userInfoBiz.getUserInfo(getUser().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        showUserInfo((UserInfoBean) o);
                    }

                    public void showUserInfo(UserInfoBean userInfoBean) {
                        txFansNum.setText(getString(R.string.mine_t_token, userInfoBean.getFollower()));
                        txFollowNum.setText(getString(R.string.mine_t_token, userInfoBean.getFollowing()));
                    }
                });
    }


    /**
     * FollowListActivity is reused for four rows, told apart by the "sEttiNgs_friENds" extra: 2001
     * following, 2002 fans, 2003 points row, 2004 free tokens row.
     */
    @OnClick({R.id.rl_item_fans, R.id.rl_item_follow, R.id.riv_head, R.id.item_earn_coins, R.id.l_item_points, R.id.item_cash_out, R.id.item_earn_tokens, R.id.item_buy_tokens, R.id.item_free_tokens, R.id.item_free_diamonds,
            R.id.item_mydashboard, R.id.item_faqs, R.id.item_blocked, R.id.item_bouncers, R.id.item_sign_out,
            R.id.item_security_code, R.id.item_privacy_policy, R.id.item_customer_service, R.id.item_cache, R.id.item_fuzz, R.id.item_cam, R.id.item_rate_brozai})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.rl_item_follow://我的关注,
                Intent intent = new Intent(activity, FollowListActivity.class);
                intent.putExtra("sEttiNgs_friENds", 2001);
                startActivity(intent);
                break;
            case R.id.rl_item_fans://我的粉丝
                Intent intent1 = new Intent(activity, FollowListActivity.class);
                intent1.putExtra("sEttiNgs_friENds", 2002);
                startActivity(intent1);
                break;
            case R.id.riv_head:
                startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case R.id.item_cash_out://跳转到提现页面
                // Web rows append a path from the user record to a fixed host prefix, pass it
                // through UrlUtil.serverUrl and open it in WebActivity.
                openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUser().getCashoutUrl()));
                break;
            case R.id.l_item_points:
                Intent intent2 = new Intent(activity, FollowListActivity.class);
                intent2.putExtra("sEttiNgs_friENds", 2003);
                startActivity(intent2);
                break;
            case R.id.item_earn_tokens:
                startActivity(new Intent(activity, EarnTokensActivity.class));
                break;
            case R.id.item_earn_coins:
                startActivity(new Intent(activity, EarnCoinsActivity.class));
                break;
            case R.id.item_buy_tokens:
                startActivity(new Intent(activity, BuyTokenActivity.class));
                break;
            case R.id.item_free_tokens:
                Intent intent3 = new Intent(activity, FollowListActivity.class);
                intent3.putExtra("sEttiNgs_friENds", 2004);
                startActivity(intent3);
                break;
            case R.id.item_free_diamonds:
                getLoginHelper();
                // A user with no promote code goes to GetFreeDiamondsActivity; one with a code
                // goes to FreeDiamondsActivity.
                if (TextUtils.isEmpty(App.getLoginUser().getPromoteCode())) {
                    startActivity(new Intent(activity, GetFreeDiamondsActivity.class));
                } else {
                    startActivity(new Intent(activity, FreeDiamondsActivity.class));
                }

                break;
            case R.id.item_mydashboard:
                startActivity(new Intent(activity, MyDashboardActivity.class));
                break;
            case R.id.item_cache:
                // The cache is cleared on an io thread while the loading view is shown; it is
                // hidden on completion or error, and onNext updates the size label on the main
                // thread.
                onlinePresenter.showLoading();
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        Utils.clearCache();
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        onlinePresenter.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onlinePresenter.hideLoading();
                    }

                    @Override
                    public void onNext(Object object) {
                        tvCache.setText(Utils.getCacheSize());
                    }
                });
                break;
            case R.id.item_fuzz:
                openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUser().getPromo_app_link_cake2()));
                Mlog.log(getUser().getPromo_app_link_cake2());
                break;
            case R.id.item_cam:
                openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUser().getPromo_app_link_cake()));
                Mlog.log(getUser().getPromo_app_link_cake());
                break;
            case R.id.item_faqs:
                openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUser().getFaqUrl()));
                break;
            case R.id.item_blocked:
                startActivity(new Intent(activity, BlockedActivity.class));
                break;
            case R.id.item_bouncers:
                startActivity(new Intent(activity, BouncersActivity.class));
                break;
            case R.id.item_sign_out:
                getLoginHelper().logout(activity);
                break;
            case R.id.item_security_code:
                showSecurityCodeDialog();
                break;
            case R.id.item_privacy_policy:
                openWebPage(UrlUtil.serverUrl("https://www.liveapp.example" + getUser().getPolicyUrl()));
                break;
            case R.id.item_customer_service:
                showCustomerServiceDialog();
                break;
            case R.id.item_rate_brozai:
                rateDialog.show();
                break;
        }
    }

    /**
     * Each dialog is built once and reused; both get the presenter, whose results come back
     * through updateOnlineStatus.
     */
    @OnClick({R.id.item_online_status, R.id.item_online_amount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_online_amount:
                if (onlineAmountDialog == null) {
                    onlineAmountDialog = new OnlineAmountDialog(activity, onlinePresenter);
                }
                onlineAmountDialog.show();
                break;
            case R.id.item_online_status://隐身开关
                if (onlineStatusDialog == null) {
                    onlineStatusDialog = new OnlineStatusDialog(activity, onlinePresenter);
                }
                onlineStatusDialog.show();
                break;
        }
    }

    /**
     * The URL travels under the "weB_Url" extra key, which WebActivity must read under the same
     * name.
     */
    public void openWebPage(String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("weB_Url", url);
        startActivity(intent);
    }

    public void showSecurityCodeDialog() {
        // Retrofit delivers this callback on the main thread on Android; a failure or an empty
        // body shows nothing, otherwise the server's message appears in an alert.
        userInfoBiz.getSecurityCode(getUser().getUsername()).enqueue(new Callback<SecurityCodeBean>() {

            @Override
            public void onFailure(Call<SecurityCodeBean> call, Throwable e) {

            }

            @Override
            public void onResponse(Call<SecurityCodeBean> call, Response<SecurityCodeBean> response) {
                SecurityCodeBean securityCodeBean = response.body();
                if (securityCodeBean != null) {
                    final AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                    normalDialog.setTitle(R.string.btn_hint_text);
                    normalDialog.setMessage(securityCodeBean.getMessage()).setNegativeButton(R.string.ok, null).show();
                }
            }
        });
    }

    /**
     * The event payload is ignored and the balance is re-read from the cached user, so the sender
     * must save the new value before posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshtoken(ChangeTokenBean changeTokenBean) {
        Mlog.log("refreshtoken-------------");
        tvTokenSetting.setText(getString(R.string.mine_t_token, getUser().getTokens()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshdiamond(ChangeDiamondBean changeDiamondBean) {
        Mlog.log("refreshdiamond-------------");
        tvDiamondSetting.setText(getString(R.string.mine_t_token, getUser().getDiamonds()));
        txPoints.setText(getString(R.string.mine_t_token, getUser().getDiamonds()));
    }

    /**
     * Shared by both Zendesk flows; getAdditionalInfo reads this field when Zendesk asks for it,
     * so it holds whatever text was assigned last.
     */
    String feedbackInfo;

    public void showCustomerServiceDialog() {
        // Index order matters: the Confirm handler maps index 0 to the missing tokens flow and
        // index 1 to the feedback form.
        String[] single_choice_items = {"I bought tokens and didn't get them", "Other Issues"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView title = new TextView(activity);
        title.setText("Customer Service");
        title.setPadding(10, 10, 10, 10);//这里也可以自己写成像素，这方法也仅提供一种选择
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.start_color));
        title.setTextSize(23);
        builder.setCustomTitle(title);
        // Item 0 is preselected, matching selectedOption's default of 0 when the user confirms
        // without tapping a choice.
        builder.setSingleChoiceItems(single_choice_items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption = which;
            }
        });
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (selectedOption) {
                    case 0:
                        showMissingTokensDialog();
                        break;
                    case 1:
                        showFeedbackDialog(activity);
                        break;
                }
                // Reset to 0 after every close (confirm, cancel or dismiss) so the next opening,
                // which preselects item 0, agrees with the stored choice.
                selectedOption = 0;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption = 0;
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedOption = 0;
            }
        });
        builder.show();
    }

    //处理充值丢失
    public void showMissingTokensDialog() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        normalDialog.setMessage("You MUST attach a receipt for proof of purchase.Once we receive the receipt, we will try to get your missing tokens issued ASAP.");
        normalDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Newline-separated diagnostics: account email, device id, app version, device
                // model, nickname and unique uid.
                feedbackInfo = "From CAKE\nemail:" + getUser().getEmail() + "\nidfa:" + ParamUtil.getDeviceId() + "\nAndroid_VERSION" + ParamUtil.appVersion
                        + "\nModle:" + Build.MODEL + "\nNickName:" + getUser().getNickname() + "\nUID:" + getUser().getUnique_uid();
                ContactZendeskActivity.startActivity(activity, new BaseZendeskFeedbackConfiguration()  {
                    @Override
                    public String getRequestSubject() {
                        return "Missing Tokens After Purchase";
                    }

                    @Override
                    public String getAdditionalInfo() {
                        return feedbackInfo;
                    }
                });
            }
        });
        normalDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        normalDialog.show();
    }

    //处理其他反馈
    Dialog feedbackDialog;

    /**
     * A new dialog is built on every call and replaces feedbackDialog; it is not cancelable, so it
     * closes only through its cancel or send buttons.
     */
    public void showFeedbackDialog(final Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.zs_request_submit_activity, null);
        final EditText subject = content.findViewById(R.id.editText);
        Button cancel = content.findViewById(R.id.cancel_button);
        final Button send = content.findViewById(R.id.send_button);
        feedbackDialog = new Dialog(context, R.style.Translucent_NoTitle);
        feedbackDialog.setContentView(content);
        feedbackDialog.setCancelable(false);

        feedbackDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Focus on the subject field is turned on once the dialog is showing, so the user
                // can type into it.
                subject.setFocusable(true);
                subject.setFocusableInTouchMode(true);
            }
        });

        feedbackDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the same diagnostics as the missing tokens flow, so feedbackInfo
                // reflects the current user at send time.
                feedbackInfo = "From CAKE\nemail:" + getUser().getEmail() + "\nidfa:" + ParamUtil.getDeviceId() + "\nAndroid_VERSION" + ParamUtil.appVersion
                        + "\nModle:" + Build.MODEL + "\nNickName:" + getUser().getNickname() + "\nUID:" + getUser().getUnique_uid();
                ContactZendeskActivity.startActivity(context, new BaseZendeskFeedbackConfiguration()  {
                    @Override
                    public String getRequestSubject() {
                        // The subject is read from the EditText when Zendesk requests it, so the
                        // typed text becomes the request subject.
                        return subject.getText().toString();
                    }

                    @Override
                    public String getAdditionalInfo() {
                        return feedbackInfo;
                    }
                });
                feedbackDialog.dismiss();
            }
        });
        Window dialogWindow = feedbackDialog.getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Width is 60 percent of the display width, e.g. 1080 px gives (int)(1080 * 0.6) = 648 px;
        // height wraps the content.
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.6);
        dialogWindow.setAttributes(p);

        feedbackDialog.show();
    }

    /**
     * Index of the chosen customer service item, written by the list listener and read by the
     * Confirm handler.
     */
    int selectedOption = 0;

    /**
     * Built in initViews and shown by the rate row click.
     */
    RateDialog rateDialog;
    /**
     * Unlike initViews, any status other than onFlag shows invisible, and the call charge is
     * numeric: 0 shows "only invite friends", any other value shows "everyone".
     */
    @Override
    public void updateOnlineStatus(UpdateOnlineBean updateOnlineBean) {
        if (updateOnlineBean.getOnline_status().equals(ParamUtil.onFlag)) {
            ivOnlineStatus.setImage(R.drawable.set_greeen);
            tvOnlineStatus.setText(getResources().getString(R.string.settings_online));
        } else {
            ivOnlineStatus.setImage(R.drawable.set_gray);
            tvOnlineStatus.setText(getResources().getString(R.string.settings_invisible));
        }
        if(updateOnlineBean.getDiscoverCallCharge()==0){
            tvOnlineAmount.setText(getResources().getString(R.string.settings_only_invite_friends));
        }else {
            tvOnlineAmount.setText(getResources().getString(R.string.settings_everyone));
        }
    }

    /**
     * Presenter messages are shown as a toast.
     */
    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

}
