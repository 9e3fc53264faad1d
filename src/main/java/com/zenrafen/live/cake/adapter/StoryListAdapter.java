/*
 * Shows stories with a cover image, an optional duration, a review tag and a check mark, and keeps
 * track of which stories are selected. Selection is stored as each StoryBean's checked flag, so
 * convert draws it and the helper methods read or reset it across mData. takeCheckedIds collects
 * the checked stories, joins their ids and removes those stories from the adapter in one step.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.StoryBean;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.UrlUtil;
import com.zenrafen.live.cake.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoryListAdapter extends CommonAdapter<StoryBean> {
    public final static Object lock = new Object();

    public StoryListAdapter(Context context) {
        super(context, null, R.layout.item_story_btn);
    }

    /**
     * Reused buffer returned by getCheckedStories; it is cleared on every call, so a list a caller
     * kept changes on the next call.
     */
    private List<StoryBean> checkedStories = new ArrayList<>();

    @Override
    public void convert(ViewHolder viewHolder, StoryBean item) {
        ImageView voiceIv = viewHolder.getView(R.id.iv_item_story_voice);
        ImageView selectedIv = viewHolder.getView(R.id.tv_item_story_rank_edit_check);
        TextView tagView = viewHolder.getView(R.id.tv_story_tag);
        TextView timeTv = viewHolder.getView(R.id.tv_item_story_rank_duration);
        // The cover URL is the base URL plus the story id plus ".jpg".
        ParamUtil.loadImage(UrlUtil.voiceCallBaseUrl + item.getStory_id() + ".jpg", mContext, voiceIv, -1);

        if (item.isChecked()) {
            selectedIv.setVisibility(View.VISIBLE);
        } else {
            selectedIv.setVisibility(View.GONE);
        }

        // A time of zero hides the duration; otherwise seconds become milliseconds for
        // formatDuration, e.g. 75 becomes 75000.
        if (item.getTime() == 0) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText(Utils.formatDuration(item.getTime() * 1000));
        }

        // prime_status 1 and 2 pick different tag strings; any other value hides the tag.
        if (item.getPrime_status() == 1) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.prime_story_verify_tag_after);
        } else if (item.getPrime_status() == 2) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.prime_story_verify_tag);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every checked flag, then redraws once at the end rather than once per item.
     */
    public void uncheckAll() {
        for (StoryBean data : mData) {
            if (data.isChecked()) {
                data.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public List<StoryBean> getCheckedStories() {
        checkedStories.clear();
        for (StoryBean datum : mData) {
            if (datum.isChecked()) {
                checkedStories.add(datum);
            }
        }
        return checkedStories;
    }

    /**
     * 取得选中故事的id
     */
    public String takeCheckedIds() {
        // The ids follow mData order, with a comma after each id but the last, e.g. "a", "b", "c"
        // give "a,b,c"; no checked story gives an empty string.
        List<StoryBean> stories = getCheckedStories();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < stories.size(); i++) {
            StoryBean story = stories.get(i);
            String story_id = story.getStory_id();
            if (i == stories.size() - 1) {
                ids.append(story_id);
            } else {
                ids.append(story_id).append(",");
            }
        }
        // The checked stories are also removed from the adapter, so an immediate second call finds
        // nothing checked and returns an empty string.
        removeStories(stories);
        return ids.toString();
    }

    public void removeStories(List<StoryBean> stories) {

        // Drops every entry matching one in the list, then refreshes once.
        mData.removeAll(stories);
        notifyDataSetChanged();
    }

}
