// Stand-in for the Zendesk SDK (not served): the base the app's feedback configuration extends.
package com.zendesk.sdk.feedback;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
}
