// Stand-in for the Zendesk SDK (not served): instead of the support-desk form, offers an e-mail with
// the request's subject and details (nothing happens when no mail app is installed).
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

public class ContactZendeskActivity {

    public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, configuration.getRequestSubject());
        intent.putExtra(Intent.EXTRA_TEXT, configuration.getAdditionalInfo());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
