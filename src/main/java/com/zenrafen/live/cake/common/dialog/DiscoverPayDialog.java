/*
 * Shows a centered, non-cancelable payment prompt with a countdown in seconds, worded from the
 * logged-in user's charge settings. The constructor reads LocalUserInfo, uses the checkbox-hidden
 * flag to pick the hint text, the button label and whether the checkbox row is visible, and then
 * builds the dialog. showWithCountdown opens the dialog, attaches the caller's listener to the
 * add-time button, and starts an RxJava timer that lowers countdown each second and closes the
 * dialog at zero; dismiss() stops that timer. Callers read getCancelled and isCheckBoxChecked, and
 * set the flag through setCancelled.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.UserLoginBean;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class DiscoverPayDialog {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_addTime)
    TextView tvAddTime;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.cBox)
    CheckBox cBox;
    @BindView(R.id.linear_notify)
    LinearLayout linear_notify;

    /**
     * Holds whatever setCancelled last stored; the cancel button sets it back to false.
     */
    private boolean cancelled = false;
    Context context;
    Dialog dialog;
    View view;
    Subscription subscription;
    UserLoginBean userInfo;
    /**
     * Seconds left; replaced by showWithCountdown before each run.
     */
    int countdown = 60;


    public DiscoverPayDialog(Context context) {
        this.context = context;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_discover_pay, null);
            ButterKnife.bind(this, view);

            // Must return a user; every charge value below is read from it.
            userInfo = LocalUserInfo.getUserInfo();

            String amount = userInfo.getDiscover_call_charge_amount_v2() + "";
            // The charge time is divided by 60 with integer division; for example, 150 gives "2".
            String duration = userInfo.getDiscover_call_charge_time_v2() / 60 + "";

            // Only 0 and 1 are handled; any other value leaves the row, the hint and the button
            // label as the layout defines them.
            if (userInfo.getDiscover_call_checkbox_hidden() == 0) linear_notify.setVisibility(View.VISIBLE);
            else if (userInfo.getDiscover_call_checkbox_hidden() == 1) linear_notify.setVisibility(View.GONE);

            if (userInfo.getDiscover_call_checkbox_hidden() == 0) {

                // Only the amount fills this format string; the duration variant below also adds
                // the minutes.
                String tip = String.format(context.getResources().getString(R.string.discover_pay_tip),amount);

                tvHint.setText(tip);
                tvAddTime.setText(context.getResources().getString(R.string.add_time));
            } else if (userInfo.getDiscover_call_checkbox_hidden() == 1) {
                String tip = String.format(context.getResources().getString(R.string.discover_pay_tip_duration),amount,duration);
                tvHint.setText(tip);
                tvAddTime.setText(context.getResources().getString(R.string.pay_confirm));
            }

            // Unlike the other dialogs here, this one uses the default theme.
            dialog = new Dialog(context);

            dialog.setContentView(view);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
    }

    /**
     * Closes the dialog and stops its timer through dismiss().
     */
    @OnClick({R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                cancelled = false;
                dismiss();
                break;

        }
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean state) {
        cancelled = state;
    }

    /**
     * Reports the box's state even when its row is hidden.
     */
    public boolean isCheckBoxChecked() {
        return cBox.isChecked();
    }


    public void showWithCountdown(View.OnClickListener listener, int duration) {
        if (!dialog.isShowing() && null != dialog) {
            // duration is in milliseconds and becomes whole seconds through integer division:
            // 30000 gives 30 and 1500 gives 1. Any value under 1000 gives 0, which the first tick
            // takes to -1, closing the dialog.
            countdown = duration / 1000;
            dialog.show();
            // The caller's listener replaces any earlier one; this class does not dismiss the
            // dialog on that tap itself.
            tvAddTime.setOnClickListener(listener);

            // ticks once per second on the main thread until the countdown runs out
            subscription = Observable.interval(1L, TimeUnit.SECONDS)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Shows the starting value before the first tick, which arrives one
                            // second later.
                            tvTime.setText(countdown + "");
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
                        }

                        @Override
                        public void onCompleted() {
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            unsubscribe();
                        }

                        public void onTick(Long time) {
                            // Starting at 30, the label reads 30, then 29 after one second, and
                            // reaches 0 on the thirtieth tick, when the dialog closes.
                            countdown--;
                            tvTime.setText(countdown + "");
                            if (countdown <= 0) {
                                dismiss();
                            }
                        }
                    });
        }
    }

    public void dismiss() {
        // The timer is stopped only when the dialog was showing; a later showWithCountdown
        // replaces the subscription.
        if (dialog.isShowing() && null != dialog) {
            dialog.dismiss();
            if (null != subscription && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

}
