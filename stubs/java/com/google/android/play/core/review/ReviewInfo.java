// Stand-in for the store's review handle (see ReviewManagerFactory): it carries nothing.
package com.google.android.play.core.review;

public class ReviewInfo {
}
