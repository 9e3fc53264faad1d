/*
 * Builds and shows a menu dialog pinned to the bottom of the screen, with its rows made in code
 * from a string array. The nested Builder collects the items, an optional click listener and the
 * cancelable flag. create() makes the dialog first and then builds the row views with that dialog
 * captured, so any row's click can dismiss it. It then sizes the window. An item tap reports its
 * array index to the listener, if one is set, and then dismisses; the trailing cancel row only
 * dismisses.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.CommonUtil;

/**
 * Adds nothing to Dialog beyond the themed constructor; layout, window size and click behaviour
 * are all set up by Builder.create().
 */
public class ActionSheet extends Dialog {
   public ActionSheet(Context context, int themeResId) {
      super(context, themeResId);
   }

   /**
    * Holds mutable settings that are read once per create() call; cancelable defaults to true and
    * listener may stay null.
    */
   public static class Builder {
      Context context;
      ActionSheetClickListener listener;
      boolean cancelable = true;
      String[] items;

      public Builder(Context context) {
         this.context = context;
      }

      public ActionSheet.Builder setItems(String[] items) {
         this.items = items;
         return this;
      }

      public ActionSheet.Builder setListener(ActionSheetClickListener listener) {
         this.listener = listener;
         return this;
      }

      public ActionSheet.Builder setCancelable(boolean cancelable) {
         this.cancelable = cancelable;
         return this;
      }

      /**
       * items must be set before create(): a null array throws NullPointerException at
       * items.length, and an empty array yields only the cancel row.
       */
      private View buildContent(final ActionSheet sheet) {
         // The outer vertical column has 10dp padding on every side and holds two children: the
         // items block, then a separate cancel row.
         LinearLayout container = new LinearLayout(this.context);
         container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         int padding = CommonUtil.dp2px(10.0F);
         container.setPadding(padding, padding, padding, padding);
         container.setOrientation(LinearLayout.VERTICAL);
         // The items block and the cancel row use the same background drawable, with a 10dp top
         // margin on the cancel row between them.
         LinearLayout menuLayout = new LinearLayout(this.context);
         menuLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         menuLayout.setBackground(this.context.getResources().getDrawable(R.drawable.bg_action_sheet));
         menuLayout.setOrientation(LinearLayout.VERTICAL);

         for(int i = 0; i < this.items.length; ++i) {
            TextView menuItem = new TextView(this.context);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setText(this.items[i]);
            menuItem.setTextSize(15.0F);
            menuItem.setTextColor(this.context.getResources().getColor(R.color.action_sheet_text));
            // Copied into a final local so each anonymous listener keeps its own index; for items
            // {"Save","Delete"}, tapping Delete passes position 1.
            final int position = i;
            menuItem.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // The listener runs before dismiss(), so it still sees the sheet showing; with
                  // no listener the tap only dismisses.
                  if (Builder.this.listener != null) {
                     Builder.this.listener.onItemClick(sheet, position);
                  }

                  sheet.dismiss();
               }
            });
            menuItem.setLayoutParams(itemParams);
            // Reassigns the outer padding variable, but the container's padding was already
            // applied above, so this only sizes the row.
            padding = CommonUtil.dp2px(10.0F);
            int paddingHeight = CommonUtil.dp2px(10.0F);
            menuItem.setPadding(padding, paddingHeight, padding, paddingHeight);
            menuLayout.addView(menuItem);
            // divider after every item except the last
            if (i != this.items.length - 1) {
               View divider = new View(this.context);
               divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(1.0F)));
               divider.setBackgroundColor(this.context.getResources().getColor(R.color.action_sheet_divider));
               menuLayout.addView(divider);
            }
         }

         container.addView(menuLayout);
         TextView cancelText = new TextView(this.context);
         // Fixed 50dp height, unlike the item rows, which wrap their text plus 10dp padding above
         // and below.
         LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(50.0F));
         cancelText.setGravity(Gravity.CENTER);
         cancelText.setText(R.string.action_cancel);
         cancelText.setTextSize(15.0F);
         cancelText.setTextColor(this.context.getResources().getColor(R.color.action_sheet_text));
         cancelParams.setMargins(0, CommonUtil.dp2px(10.0F), 0, 0);
         cancelText.setLayoutParams(cancelParams);
         cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sheet.dismiss();
            }
         });
         cancelText.setBackground(this.context.getResources().getDrawable(R.drawable.bg_action_sheet));
         container.addView(cancelText);
         return container;
      }

      public ActionSheet create() {
         ActionSheet dialog = new ActionSheet(this.context, R.style.ActionSheetDialog);
         // The dialog must exist before buildContent, because the row and cancel listeners capture
         // it in order to dismiss it.
         View contentView = this.buildContent(dialog);
         dialog.setCancelable(this.cancelable);
         dialog.setContentView(contentView);
         Window window = dialog.getWindow();
         WindowManager.LayoutParams params = window.getAttributes();
         // Full screen width, height wrapped to the rows; the gravity pins the sheet to the screen
         // bottom.
         params.width = WindowManager.LayoutParams.MATCH_PARENT;
         params.height = WindowManager.LayoutParams.WRAP_CONTENT;
         window.setAttributes(params);
         window.setGravity(Gravity.BOTTOM);
         return dialog;
      }

      /**
       * Builds a new sheet on every call and keeps no reference to it; use create() when the
       * dialog has to be held or dismissed later.
       */
      public void show() {
         this.create().show();
      }
   }

   /**
    * Receives the sheet and the zero-based index of the tapped entry in the items array; it is not
    * called for the cancel row.
    */
   public interface ActionSheetClickListener {
      void onItemClick(ActionSheet sheet, int position);
   }
}
