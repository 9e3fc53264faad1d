/*
 * Renders promoted videos as tiles with the author's nickname, an image taken from the parsed
 * story, a video thumbnail and a lock or play badge chosen by the entity's locked flag.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.PromotedListBean;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.Utils;

public class PromotedVideoAdapter extends CommonAdapter<PromotedListBean>{


    public PromotedVideoAdapter(Context context) {
        super(context, null, R.layout.item_promoted_vidoe);
    }

    public final static Object lock = new Object();

    @Override
    public void convert(ViewHolder holder, PromotedListBean entity) {
        ImageView iv_avatar = holder.getView(R.id.user_avator);
        //item_iv_play
        RoundedImageView iv_play = holder.getView(R.id.item_iv_play);
        TextView tv_lead_name = holder.getView(R.id.item_tv_username);
        ImageView iv_level = holder.getView(R.id.iv_level);
        tv_lead_name.setText(entity.getNickname());

        // The avatar view gets the story's image: the raw story is parsed, then the URL is
        // extracted. The thumbnail below comes straight from the entity.
        ParamUtil.loadImage(Utils.getImageUrl(Utils.parseStory(entity.getStory())), mContext, iv_avatar, -1);
        ParamUtil.loadImage(entity.getImage(), mContext, iv_play, -1);

        // Both branches set the icon, so a recycled row never keeps the badge from its previous
        // item.
        if (entity.isLocaked()){
            iv_level.setImageResource(R.mipmap.lock_icon);
        }else{
            iv_level.setImageResource(R.mipmap.icon_play);
        }
    }
}
