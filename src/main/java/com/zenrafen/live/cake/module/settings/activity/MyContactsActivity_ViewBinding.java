package com.zenrafen.live.cake.module.settings.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.ui.TitleBar;

/**
 * Binds MyContactsActivity's title bar, list and finish button. Clicks on the finish button go to
 * click(View).
 */
public class MyContactsActivity_ViewBinding implements Unbinder {
  private MyContactsActivity target;

  private View viewContactFinish;

  public MyContactsActivity_ViewBinding(final MyContactsActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar=Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.lv=Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.contact_finish, "field 'contact_finish' and method 'click'");
    target.contact_finish=Utils.castView(view, R.id.contact_finish, "field 'contact_finish'", Button.class);
    viewContactFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyContactsActivity target = this.target;
    // Bindings can be cleared only once. A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar=null;
    target.lv=null;
    target.contact_finish=null;

    // Detaching the listener stops the button from holding the activity.
    viewContactFinish.setOnClickListener(null);
    viewContactFinish=null;

    this.target=null;
  }
}
