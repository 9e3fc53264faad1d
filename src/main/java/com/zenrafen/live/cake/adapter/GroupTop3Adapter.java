/*
 * Binds up to three ranked members. Each row shows the member's diamond count on a badge whose
 * colour depends on its position, and the member's avatar. Tapping the avatar asks the supplied
 * DialogView to show that user. Items must be SelfGroupSocket.ListBean, or the cast in convert
 * throws.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.message.bean.SelfGroupSocket;
import com.zenrafen.live.cake.ui.CircleImageView;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.view.DialogView;

public class GroupTop3Adapter extends BaseQuickAdapter {
    Context context;
   DialogView dialogView;


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        SelfGroupSocket.ListBean bean = (SelfGroupSocket.ListBean) item;
        bindItem(helper, bean);
    }

    public GroupTop3Adapter(Context context, DialogView dialogView) {
        super(R.layout.item_group_top, null);
        this.context = context;
        this.dialogView = dialogView;
    }

    protected void bindItem(BaseViewHolder holder, SelfGroupSocket.ListBean data) {

       int postion= holder.getAdapterPosition();
        String image = data.getAvatar();
        TextView firstTv = holder.getView(R.id.firstTv);
        CircleImageView ivFirst = holder.getView(R.id.avatar);
        firstTv.setText(data.getDiamond()+"");
        // Badge background colour depends on the rank
        GradientDrawable myGrad = (GradientDrawable) firstTv.getBackground().mutate();
        // Positions 0, 1 and 2 each get a fixed colour; any later position keeps whatever colour
        // the badge already had.
        if(postion==0)
        {
            myGrad.setColor(context.getResources().getColor(R.color.color_FED875));
        }
        else if(postion==1)
        {
            myGrad.setColor(context.getResources().getColor(R.color.color_DADADA));
        }
        else if(postion==2)
        {
            myGrad.setColor(context.getResources().getColor(R.color.color_FFA869));

        }

        ParamUtil.loadImage(image, context, ivFirst);
ivFirst.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // getUsernameX() is the key passed to the dialog, not the nickname.
        dialogView.showUserInfo(data.getUsernameX());
    }
});

    }
}
