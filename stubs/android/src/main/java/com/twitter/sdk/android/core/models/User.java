// Stand-in for Twitter Kit (not served): the signed-in user bean the app stores with Gson; no Twitter
// sign-in exists here, so it carries nothing.
package com.twitter.sdk.android.core.models;

public class User {
}
