package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

/**
 * Binds InviteFriendActivity's five text views and title bar. Each of the four click targets calls
 * its own no-argument method.
 */
public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  private View viewShareUrl;

  private View viewInviteByEmail;

  private View viewInviteBySMS;

  private View viewCopyLink;

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // tvShareUrl is both a field and a click target. It is looked up once and kept here so unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.tvShareUrl, "field 'tvShareUrl' and method 'shareUrl'");
    target.tvShareUrl=Utils.castView(view, R.id.tvShareUrl, "field 'tvShareUrl'", TextView.class);
    viewShareUrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareUrl();
      }
    });
    target.tvTips1=Utils.findRequiredViewAsType(source, R.id.tvTips1, "field 'tvTips1'", TextView.class);
    target.tvTips2=Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'tvTips2'", TextView.class);
    target.tvEarnNum=Utils.findRequiredViewAsType(source, R.id.tvEarnNum, "field 'tvEarnNum'", TextView.class);
    target.tvInviteNum=Utils.findRequiredViewAsType(source, R.id.tvInviteNum, "field 'tvInviteNum'", TextView.class);
    target.titleBar=Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    // The three buttons have no fields on the activity. Only their listeners are set, and the
    // views are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btnInviteByEmail, "method 'inviteByEmail'");
    viewInviteByEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteByEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInviteBySMS, "method 'inviteBySMS'");
    viewInviteBySMS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteBySMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCopyLink, "method 'copyLink'");
    viewCopyLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyLink();
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    // Bindings can be cleared only once. A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvShareUrl=null;
    target.tvTips1=null;
    target.tvTips2=null;
    target.tvEarnNum=null;
    target.tvInviteNum=null;
    target.titleBar=null;

    // Listeners are removed before the view references are dropped, so no view keeps the activity
    // reachable.
    viewShareUrl.setOnClickListener(null);
    viewShareUrl=null;
    viewInviteByEmail.setOnClickListener(null);
    viewInviteByEmail=null;
    viewInviteBySMS.setOnClickListener(null);
    viewInviteBySMS=null;
    viewCopyLink.setOnClickListener(null);
    viewCopyLink=null;

    this.target=null;
  }
}
