/*
 * Binds the lv field of a UserProfileDialog to the ListView with id R.id.lv and clears it on
 * unbind; a second unbind throws IllegalStateException, because the first one clears the stored
 * target.
 */
package com.zenrafen.live.cake.common.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrafen.live.cake.R;

public class UserProfileDialog_ViewBinding implements Unbinder {
    private UserProfileDialog target;

    public UserProfileDialog_ViewBinding(UserProfileDialog target, View source) {
        this.target = target;
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    }

    @Override
    public void unbind() {
        UserProfileDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.lv = null;
    }
}
