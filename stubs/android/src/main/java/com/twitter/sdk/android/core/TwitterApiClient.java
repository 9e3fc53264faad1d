// Stand-in for Twitter Kit (not served): the base class of the app's api/ServiceGenerator, which uses
// nothing from it.
package com.twitter.sdk.android.core;

public class TwitterApiClient {
}
