// Stand-in for the Zendesk SDK (not served): what a support request is sent with.
package com.zendesk.sdk.feedback;

public interface ZendeskFeedbackConfiguration {
    String getRequestSubject();

    String getAdditionalInfo();
}
