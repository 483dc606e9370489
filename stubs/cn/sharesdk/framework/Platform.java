// Stand-in for ShareSDK: a share/sign-in platform. Sharing completes without sending anything anywhere; signing in
// completes with a user taken from this device (a stable id from Settings.Secure.ANDROID_ID and the device's name).
// Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    // the action codes the listener gets
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final Context context;
    private PlatformActionListener listener;
    private PlatformDb db;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether to sign in through the platform's app; there is none here. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are ignored in this stub, unlike ShareSDK, where they are the content handed to
     * the platform.
     */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public void authorize() {
        final PlatformActionListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    if (l != null) {
                        l.onError(Platform.this, ACTION_AUTHORIZING, new IllegalStateException("ShareSDK not initialised"));
                    }
                    return;
                }
                db = deviceUser();
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
                }
            }
        });
    }

    /** The signed-in user (empty before authorize completes). */
    public PlatformDb getDb() {
        return db == null ? new PlatformDb() : db;
    }

    private PlatformDb deviceUser() {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            // no ANDROID_ID: a random id kept for this installation
            SharedPreferences p = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
            device = p.getString("device", null);
            if (device == null) {
                device = UUID.randomUUID().toString().replace("-", "");
                p.edit().putString("device", device).apply();
            }
        }
        String deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = Build.MODEL;
        }
        PlatformDb d = new PlatformDb();
        // one id per platform, as each platform has its own accounts
        d.put("userID", name + "_" + device);
        d.put("nickname", deviceName);
        d.put("icon", "");
        d.put("token", "");
        return d;
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String url;
        private String site;
        private String siteUrl;
        private String comment;
        private String address;
        private String extInfo;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
