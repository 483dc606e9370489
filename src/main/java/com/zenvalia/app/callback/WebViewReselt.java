/*
 * Web page callbacks in which title and image arrive as strings and the page-finished call carries
 * nothing.
 */
package com.zenvalia.app.callback;

public interface WebViewReselt {

    void onTitleSuc(String title);

    void onPageFinished();

    void onImageSuc(String img);
}
