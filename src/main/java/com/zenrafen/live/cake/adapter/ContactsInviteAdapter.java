/*
 * Lists contacts with an invite button per row, gray and disabled once the contact is invited. A
 * tap sends the contact as JSON to saveContacts for the logged-in user. On a reply with success 1,
 * that contact is marked invited, the invited list is rebuilt from all rows, the list redraws and
 * the invited list is stored locally. inviteAll marks every row invited in memory only, with no
 * request and no local save.
 */
package com.zenrafen.live.cake.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.adapter.baseadapter.CommonAdapter;
import com.zenrafen.live.cake.adapter.baseadapter.ViewHolder;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.ContactBean;
import com.zenrafen.live.cake.model.bean.ResultStatus;
import com.zenrafen.live.cake.model.biz.UserInfoBiz;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.Mlog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactsInviteAdapter extends CommonAdapter<ContactBean> {
    private UserInfoBiz userInfoBiz;
    /**
     * Rebuilt from scratch after each successful invite, then saved as the user's full invited
     * set.
     */
    private List<ContactBean> invitedContacts;
    /**
     * Passed unchanged with every saveContacts request.
     */
    private String source;

    public ContactsInviteAdapter(Context context, List<ContactBean> datas, UserInfoBiz userInfoBiz, String source) {
        super(context, datas, R.layout.item_contact_invite);
        this.userInfoBiz = userInfoBiz;
        this.source = source;
        invitedContacts = new ArrayList<>();

    }

    @Override
    public void convert(ViewHolder holder, ContactBean item) {
        TextView tvName = holder.getView(R.id.tv_nickname);
        final Button btInvite = holder.getView(R.id.bt_invite);
        tvName.setText(item.getDisplayName());

        // Background and enabled state are both set in each branch, so the button always matches
        // the current invited flag.
        if (item.isInvited()) {
            btInvite.setBackgroundResource(R.drawable.bt_main_gray_button_bg);
            btInvite.setEnabled(false);
        } else {
            btInvite.setBackgroundResource(R.drawable.bt_main_red_button_bg);
            btInvite.setEnabled(true);
        }
        final ContactBean contact = item;

        GsonUtil.toJson(contact);

        btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values 1 and 2 go to the service as given. Retrofit's enqueue runs the
                // request off the main thread and, on Android, delivers the callback on it.
                userInfoBiz.saveContacts(App.getLoginUser().getUsername(), GsonUtil.toJson(contact), 1, 2, source).enqueue(new Callback<ResultStatus>() {
                    @Override
                    public void onResponse(Call<ResultStatus> call, Response<ResultStatus> response) {
                        Mlog.log("ResultStatus--" + (response.body() != null ? response.body().getMessage() : null));
                        ResultStatus resultStatus = response.body();
                        // A null body, or any success value other than 1, leaves the rows and
                        // stored list unchanged.
                        if (resultStatus != null && resultStatus.getSuccess() == 1) {
                            invitedContacts.clear();
                            // Rows already invited are kept, and the row whose contactId matches
                            // the tapped contact is marked and added. For example, with A invited
                            // and B tapped, the list becomes A, B.
                            for (ContactBean bean : data) {
                                if (bean.isInvited()) {
                                    invitedContacts.add(bean);
                                } else if (bean.getContactId().equals(contact.getContactId())) {
                                    bean.setInvited(true);
                                    invitedContacts.add(bean);
                                }
                            }
                            notifyDataSetChanged();
                            LocalUserInfo.saveContacts(App.getLoginUser().getUsername(),invitedContacts);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResultStatus> call, Throwable t) {
                        // A failure is only logged; the button stays enabled for another try.
                        Mlog.log("ResultStatus--" + t.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Only the flags change here; nothing is sent and invitedContacts is not saved.
     */
    public void inviteAll() {
        for (ContactBean contactBean : data) {
            if (!contactBean.isInvited()) {
                contactBean.setInvited(true);
            }
        }

        notifyDataSetChanged();
    }
}
