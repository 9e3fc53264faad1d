/*
 * Lists contacts by display name, with a check icon for each one marked checked. selectAll and
 * deselectAll set every flag the same way and redraw the list.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.model.bean.ContactBean;

import java.util.List;

public class ContactsSelectAdapter extends CommonAdapter<ContactBean> {

    public ContactsSelectAdapter(Context context,List datas) {
        super(context, datas, R.layout.item_contact_select);
    }

    @Override
    public void convert(ViewHolder holder, ContactBean item) {
        holder.setVisible(R.id.civ_avatar, 1);
        TextView tvName = holder.getView(R.id.tv_nickname);
        final ImageView ivCheck = holder.getView(R.id.iv_select);
        tvName.setText(item.getDisplayName());
        // Both branches set visibility, so each bind reflects only the current flag.
        if(item.isChecked()){
            ivCheck.setVisibility(View.VISIBLE);
        }else {
            ivCheck.setVisibility(View.GONE);
        }

    }

    /**
     * Rows already checked are left alone, and the list redraws even when nothing changed.
     */
    public void selectAll() {
        for (ContactBean contactBean : data) {
            if (!contactBean.isChecked()) {
                contactBean.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ContactBean contactBean : data) {
            if (contactBean.isChecked()) {
                contactBean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }
}
