/*
 * Base activity that builds each screen in a fixed order: the layout from getLayoutId, view
 * binding, initViews, then the optional immersion bar. It opens and closes a Flurry session with
 * the activity's start and destroy, and hides the soft keyboard on every touch.
 */
package com.zenrafen.live.cake.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.gyf.barlibrary.ImmersionBar;

public abstract class NoWindowBaseActivity extends AppCompatActivity {

    protected ImmersionBar immersionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because ButterKnife looks up views in the inflated
        // layout. initViews runs after binding so the bound fields are already set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        this.initViews();
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
    }
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }
    /**
     * Subclasses return false to skip the bar, which leaves immersionBar null. That is why
     * onDestroy checks it.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }
    protected abstract  int getLayoutId();


    protected abstract  void initViews();



    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        if (null != immersionBar) {
            immersionBar.destroy();
        }

        System.gc();
    }

    /**
     * 触摸时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try{

            // getCurrentFocus returns null when no view has focus. The resulting exception is
            // caught and ignored, and the touch is still dispatched below.
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }catch(Exception e){
            e.fillInStackTrace();
        }

        return super.dispatchTouchEvent(ev);

    }


}
