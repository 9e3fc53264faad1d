/*
 * Shows the user's stories in a pull-to-refresh grid, lets them tick stories in an edit mode and
 * delete them, and opens the recording or sending screens. initData wires the presenter, adapter
 * and refresh layout, and builds the two edit-mode slide animators 500 ms later, once the views
 * have heights. setStories is the RefreshView callback that ends a refresh and fills the adapter.
 * The shared editing flag, switched by enterEditMode and exitEditMode, decides whether a grid tap
 * toggles a check or opens SendVideoActivity. Results under request code 999 either close this
 * screen (1002) or reload the list (1000).
 */
package com.zenrafen.live.cake.module.message.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenrafen.live.cake.adapter.StoryListAdapter;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.dialog.RemoveVideoDialog;
import com.zenrafen.live.cake.common.dialog.StorylistDialog;
import com.zenrafen.live.cake.model.bean.StoryBean;
import com.zenrafen.live.cake.module.settings.view.RefreshView;
import com.zenrafen.live.cake.presenter.RecordVideoPresenter;
import com.zenrafen.live.cake.utils.CommonUtil;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.Utils;
import com.zenrafen.live.cake.R;

import java.util.List;

public class StoryListActivity extends BaseActivity implements RefreshView<StoryBean> {

    @BindView(R.id.back_click)
    ImageView ivBack;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.gv_stories)
    GridView gvStories;
    @BindView(R.id.layout)
    SmartRefreshLayout layout;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.linear_choose_video)
    LinearLayout linearChoosevideo;
    @BindView(R.id.linear_whole)
    LinearLayout linear_whole;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_video_big)
    ImageView ivVideoBig;
    /**
     * True between a successful enterEditMode and exitEditMode; the item click listener reads it
     * to choose between ticking a story and opening it.
     */
    Boolean editing = false;
    @BindView(R.id.ll_img_tx)
    LinearLayout ll_img_tx;
    StoryListAdapter adapter;
    RecordVideoPresenter presenter;
    /**
     * Read once from the launching intent and passed on unchanged to SendVideoActivity for every
     * story opened.
     */
    String videoFrom;
    RemoveVideoDialog removeDialog;
    StorylistDialog storyDialog;

    /**
     * Both animators stay null until the delayed runnable in initData runs, about 500 ms after the
     * screen opens.
     */
    private ObjectAnimator enterEditAnimator;
    private ObjectAnimator exitEditAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_list;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        immersionBar = ImmersionBar.with(this).titleBar(R.id.top).keyboardEnable(true);
        immersionBar.init();
    }

    @Override
    protected void initData() {
        videoFrom = getIntent().getStringExtra("video_from");
        storyDialog = new StorylistDialog(StoryListActivity.this);
        presenter = new RecordVideoPresenter(StoryListActivity.this, getLoginUser().getUsername());
        adapter = new StoryListAdapter(StoryListActivity.this);

        //初始化刷新配置
        layout.setEnableLoadMore(false);
        // Every pull reloads through the presenter; the list comes back through setStories, which
        // also ends the refresh.
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadStories();
            }
        });
        // After 150 ms the header is shown and the same listener fires, so the first load takes
        // the same path as a manual pull.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        }, 150);

        gvStories.setAdapter(adapter);
        gvStories.setOnItemClickListener(itemClickListener);

        // Build the edit-mode slide animators once the views have their heights
        linear_whole.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The heights are read once, when this runnable runs. The enter slide moves the
                // whole block up by the height of ll_img_tx; if that view is 120 px tall it goes
                // from 0 to -120.
                enterEditAnimator = ObjectAnimator.ofFloat(linear_whole, "translationY", 0, -ll_img_tx.getHeight());
                enterEditAnimator.setDuration(200);
                enterEditAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        ivDelete.setVisibility(View.VISIBLE);
                        // Grows the refresh layout to fill the space freed by the slide: the
                        // current height, plus the heights of linearChoosevideo and ivVideoBig,
                        // minus 50 dp. For example 800 + 200 + 300 - 150 (50 dp at 3x density)
                        // gives 1150 px.
                        int oh = layout.getHeight();
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        int nh = oh + linearChoosevideo.getHeight() + ivVideoBig.getHeight() - CommonUtil.dp2px(50f);
                        param.height = nh;
                        layout.setLayoutParams(param);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A disabled ll_img_tx does not fire toVideo, so recording cannot be
                        // started while stories are being ticked.
                        ll_img_tx.setEnabled(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                exitEditAnimator = ObjectAnimator.ofFloat(linear_whole, "translationY", -ll_img_tx.getHeight(), 0);
                exitEditAnimator.setDuration(200);
                exitEditAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Re-enabled as soon as the exit slide begins, not when it ends.
                        ll_img_tx.setEnabled(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivDelete.setVisibility(View.GONE);
                        int oh = layout.getHeight() ;
                        ViewGroup.LayoutParams param = layout.getLayoutParams();
                        // Shrinks the refresh layout to its current height minus the height of
                        // ll_img_tx, plus 50 dp.
                        int nh = oh - ll_img_tx.getHeight() + CommonUtil.dp2px(50f);
                        param.height = nh;
                        layout.setLayoutParams(param);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, 500);

        removeDialog = new RemoveVideoDialog(StoryListActivity.this);
    }

    @Override
    public void setStories(List<StoryBean> stories) {
        // Stops the refresh header before the new list is handed to the adapter.
        layout.finishRefresh();
        adapter.setData(stories);
    }

    @OnClick(R.id.tv_edit)
    public void chooseEdit() {
        if (!editing) {
            enterEditMode();
        } else {
            exitEditMode();
        }

    }

    @OnClick(R.id.iv_delete)
    public void removeVideo() {
        // The checked stories are read when the delete icon is tapped; with none checked the tap
        // does nothing.
        final List<StoryBean> stories = adapter.getCheckedStories();
        if (stories.size() > 0) {
            // The dialog takes the count as text, so 3 stories becomes "3".
            removeDialog.setCount(stories.size() + "");
            removeDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ids go to the presenter for deletion; after that, the local file at each
                    // confirmed story's getStory path is deleted as well.
                    String sids = adapter.takeCheckedIds();
                    Mlog.log("sids=" + sids);
                    presenter.deleteStories(sids);
                    removeDialog.dismissDialog();
                    // Leaving edit mode here also clears the checks and greys out the delete icon
                    // again.
                    exitEditMode();
                    for (int i = 0; i < stories.size(); i++) {
                        Utils.deleteFile(stories.get(i).getStory());
                    }

                }
            });
            removeDialog.showDialog();

        }
    }

    @OnClick(R.id.back_click)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.ll_img_tx)
    public void toVideo() {
        // The listener is set again on every tap. Each flag that is set starts RecordVideoActivity
        // under request code 999 with its own type string; "short_videdo" is the same literal that
        // VideoPrepareActivity.save compares against.
        storyDialog.setContinueClickListener(new StorylistDialog.ContinueClickListener() {
            @Override
            public void onContinue(boolean shouldShort, boolean shouldLong, Dialog dialog) {
                if (shouldShort) {
                    Intent intent = new Intent(StoryListActivity.this, RecordVideoActivity.class);
                    intent.putExtra("video_type", "short_videdo");
                    startActivityForResult(intent, 999);
                }
                if (shouldLong) {
                    Intent intent = new Intent(StoryListActivity.this, RecordVideoActivity.class);
                    intent.putExtra("video_type", "long_video");
                    startActivityForResult(intent, 999);
                }
                storyDialog.hide();
            }
        });
        storyDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 999 is handled: result 1002 closes this screen, 1000 reloads the stories,
        // and any other result changes nothing.
        if (requestCode == 999 && resultCode == 1002) {
            finish();
        } else if (requestCode == 999 && resultCode == 1000) {
            presenter.loadStories();
        }
    }

    public void enterEditMode() {
        // Before the slides are built (500 ms after opening) or while the exit slide runs, the tap
        // is dropped and editing is left as it was, so the next tap tries again.
        if (exitEditAnimator != null && !exitEditAnimator.isRunning()) {
            editing = true;
            tvEdit.setText(getResources().getString(R.string.action_cancel));
            // Refresh is switched off while editing, so a pull cannot reload the grid while
            // stories are ticked.
            layout.setEnableRefresh(false);
            layout.setEnabled(false);
            enterEditAnimator.start();
        }

    }

    /**
     * Checks are cleared and the icon reset every time. If the enter slide is still running,
     * though, editing stays true and the label is unchanged, so tapping cancel mid-slide only
     * clears the ticks.
     */
    public void exitEditMode() {
        adapter.uncheckAll();
        ivDelete.setImageResource(R.mipmap.story_delete_inactive);
        if (!enterEditAnimator.isRunning()) {
            editing = false;
            tvEdit.setText(getResources().getString(R.string.story_edit));
            layout.setEnableRefresh(true);
            layout.setEnabled(true);
            exitEditAnimator.start();
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position i indexes the adapter's current data set.
            StoryBean bean = adapter.getItem(i);
            String videopath = bean.getStory();
            boolean checked = bean.isChecked();
            // In edit mode a tap flips the story's check, and the delete icon then turns active if
            // at least one story is checked, or inactive if none is.
            if (editing) {
                if (checked) {
                    bean.setChecked(false);
                    adapter.notifyDataSetChanged();
                } else {
                    bean.setChecked(true);
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getCheckedStories().size() > 0) {
                    ivDelete.setImageResource(R.mipmap.story_delete_active);
                } else {
                    ivDelete.setImageResource(R.mipmap.story_delete_inactive);
                }
            } else {
                // Outside edit mode a tap opens the story for sending; the result comes back under
                // code 999 to onActivityResult.
                Intent intent = new Intent(StoryListActivity.this, SendVideoActivity.class);
                intent.putExtra("video_from", videoFrom);
                intent.putExtra("video_storybean", bean);
                startActivityForResult(intent, 999);
            }

        }
    };
}
