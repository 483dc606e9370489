// Stand-in for ShareSDK: customises the sign-in page (there is no such page here, so it is never created).
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
