/*
 * Shows a popup with the current user's medal and turns its drawn content into an image that can
 * be shared. The constructor inflates the layout and binds data right away: it starts the
 * background animation and loads the medal picture. Once that picture has loaded, a task delayed
 * by 500 ms crops the dialog window and appends the erweima_train drawable below the crop. It
 * writes the result to a fixed PNG path and passes that path to the share helper. Share buttons
 * stay inert until that task sets isCanShare, and share results come back through the platform
 * callbacks into the handler, which shows a toast.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zenvalia.app.Constant;
import com.zenvalia.app.R;
import com.zenvalia.app.entity.SendMedel;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.ImageLoaderUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.UhutShareModal;
import com.zenvalia.app.utils.Utils;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;

public class ShowMedalDialog implements View.OnClickListener,PlatformActionListener {
    AlertDialog mdialog = null;
    Context mContext;
    View mView;
    ImageView close;
    ImageView medalDetail_bg;
    ImageView medal_src;
    TextView  medalName;
    ImageView headview;
    TextView nickName;
    TextView  medal_introduction;

    UhutShareModal uhutShareModal;

    /**
     * Supplies the medal name, introduction text and image path that bindData shows.
     */
    SendMedel sendMedel;

    /**
     * Set by setShareImage and read by getShareParam, so it stays null until the composite image
     * has been written.
     */
    private String filePath;
    /**
     * Only the delayed task after the medal image loads sets this to true, and nothing resets it.
     * If the load fails or is cancelled, every share button stays inert.
     */
    boolean isCanShare=false;
    /**
     * Builds the window, views and data at once, but nothing appears until show() is called.
     */
    public ShowMedalDialog(Context context, SendMedel sendMedel){

        mContext=context;
        this.sendMedel=sendMedel;
        initView();

    }
    public boolean isShowing(){
        return mdialog.isShowing();
    }
    public void dissMiss(){
        mdialog.dismiss();
    }
    void initView(){
        mdialog = new AlertDialog.Builder(mContext,
                R.style.radius_dialog).create();
        mView = View.inflate(mContext, R.layout.showmedaldialoglayout, null);
        close = (ImageView) mView
                .findViewById(R.id.close);
        close.setOnClickListener(this);

        medalDetail_bg=(ImageView) mView.findViewById(R.id.medalDetail_bg);
        medal_src=(ImageView) mView.findViewById(R.id.medal_src);
        medalName=(TextView) mView.findViewById(R.id.medalName);
        headview=(ImageView) mView.findViewById(R.id.headview);
        nickName=(TextView) mView.findViewById(R.id.nickName);
        medal_introduction=(TextView) mView.findViewById(R.id.medal_introduction);

        mView.findViewById(R.id.share_pyq).setOnClickListener(this);
        mView.findViewById(R.id.share_kj).setOnClickListener(this);
        mView.findViewById(R.id.share_qq).setOnClickListener(this);
        mView.findViewById(R.id.share_wb).setOnClickListener(this);
        mView.findViewById(R.id.share_wx).setOnClickListener(this);



        // uhutShareModal is created after bindData. This works because bindData reaches it only
        // inside the task posted at least 500 ms after the image loads.
        bindData();
        if (uhutShareModal == null) {
            uhutShareModal = new UhutShareModal();
        }
    }
    public void bindData(){
        setAnim();
        medalName.setText(sendMedel.getName());
        medal_introduction.setText(Utils.getSplitText(sendMedel.getIntroduction()));
        HttpUtil.LoadRoundImage(UserInfo.getInstance().getPicture(), headview);
        nickName.setText(UserInfo.getInstance().getNickName());
        // Loads asynchronously, and only onLoadingComplete starts share preparation. The other
        // three callbacks are empty, so a failed load leaves the dialog unshareable.
        ImageLoaderUtils.getinstance().getImageWithListener(medal_src,sendMedel.getPath(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The capture runs 500 ms after the load completes, so it takes whatever the
                // window has drawn by that time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        try {

                            isCanShare=true;
                            setShareImage();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },500);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });



    }

    /**
     * setCanceledOnTouchOutside(true) also makes the dialog cancelable, but setCancelable(false)
     * runs afterwards and turns that off. As a result, neither the back key nor an outside tap
     * cancels it, and the close button dismisses it.
     */
    public void show(){
        mdialog.show();
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        mdialog.setCancelable(false);
        Window window = mdialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setContentView(mView);

        // 设置dialog大小
        WindowManager.LayoutParams lp = window.getAttributes();
        // 280 dp matches the crop width in takeScreenShot. The 500 dp height leaves room below the
        // 400 dp crop line.
        lp.width = RunUtils.dip2px(mContext, 280);
        lp.height = RunUtils.dip2px(mContext, 500);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each share button acts only once isCanShare is true, and each passes an empty string to
        // its UhutShareModal method.
        switch (v.getId()){
            case R.id.close:
                dissMiss();
                break;
            case R.id.share_pyq:
                if(isCanShare){
                    uhutShareModal.weixinPYQ("");
                }

                break;
            case R.id.share_wx:
                if(isCanShare) {
                    uhutShareModal.weixin("");
                }
                break;
            case R.id.share_wb:
                if(isCanShare) {
                    uhutShareModal.SinaWeibo("");
                }
                break;
            case R.id.share_qq:
                if(isCanShare) {
                    uhutShareModal.QQ("");
                }
                break;
            case R.id.share_kj:
                if(isCanShare) {
                    uhutShareModal.Qzone("");
                }
                break;
            default:
                break;
        }
    }
    public void setAnim(){

        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.xuanzhuan);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the animation speed constant, with no easing at the start
        // or end.
        operatingAnim.setInterpolator(lin);
        medalDetail_bg.startAnimation(operatingAnim);

    }

    /**
     * Routes the share result through the handler as message 1, so the toast runs on the handler's
     * looper thread.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors and cancellations (next method) both send 2, so the user sees the same failure
        // toast for either.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        handler.sendEmptyMessage(2);
    }

    /**
     * Created with no arguments, so it binds to the looper of the thread that constructs the
     * dialog. Any what other than 1 shows the failure text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showShort("分享成功");
            } else  {
                ToastUtil.showShort("分享失败");
            }

        }
    };

    /**
     * Crops the window's drawing cache to a 280 dp wide band that starts 26 dp below the close
     * button's height and ends at 400 dp. At density 2 with a 60 px close button: y = 60 + 52 =
     * 112 and height = 800 − 60 − 52 = 688, giving a 560 × 688 px bitmap.
     */
    public Bitmap takeScreenShot() {
        // 先设置RootView
        View rootView = mdialog.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        /**
         * 获取内容部分顶点Y坐标
         */
        int closeHeight = close.getHeight();
        /**
         * 获取内容部分隐藏图地高度
         */
        int otherHeight = RunUtils.dip2px(mContext, 400) - closeHeight - RunUtils.dip2px(mContext, 26);

        Bitmap ret = Bitmap.createBitmap(bitmap,0, closeHeight+ RunUtils.dip2px(mContext, 26), RunUtils.dip2px(mContext, 280), otherHeight);

        // Frees the cache once the crop has been taken. The returned bitmap is what the caller
        // uses afterwards.
        rootView.destroyDrawingCache();

        return ret;
    }

    /**
     * Stacks the crop above the scaled drawable. The drawable's height is width × 106 / 375 with
     * integer division, so a 560 px crop gives 59360 / 375 = 158 px, and the canvas becomes 560 ×
     * (688 + 158) = 560 × 846.
     */
    public void setShareImage() throws  Exception, OutOfMemoryError {

        try {
            Bitmap bitmap_share = takeScreenShot();
            Bitmap bitmap_erweima = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.erweima_train);

            bitmap_erweima = Bitmap.createScaledBitmap(bitmap_erweima,
                    bitmap_share.getWidth(), bitmap_share.getWidth() * 106 / 375,
                    true);

            // 构建一个位图(画板)
            Bitmap newBitmap = Bitmap.createBitmap(bitmap_share.getWidth(),
                    bitmap_share.getHeight() + bitmap_erweima.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);// 构建一个画布，里面的内容全部画在newBitmap上了
            // 画一个图片(画在画布上就是画在newBitmap上面)
            canvas.drawBitmap(bitmap_share, 0, 0, null);

            // 画一个图片(画在画布上就是画在newBitmap上面)
            canvas.drawBitmap(bitmap_erweima, 0, bitmap_share.getHeight(), null);
                /* 保存为图片 */
            String folderPath = Constant.QUAN_IMGPATH;
            // The file name is fixed, so each call overwrites the previous share image.
            filePath = folderPath + File.separator + "medal_share.png";
            LogUhut.e("---filePath--->", filePath);
            Utils.shoot(newBitmap, new File(filePath));

            // The bitmaps can be recycled here because the share parameters carry only the file
            // path, not the bitmap.
            newBitmap.recycle();
            bitmap_share.recycle();
            bitmap_erweima.recycle();
            // Passing this as the listener is what routes share outcomes to onComplete, onError
            // and onCancel.
            uhutShareModal.init(mContext,getShareParam(),this);
        } catch (Exception e) {



            e.printStackTrace();
        }



    }


    /**
     * Only the image path is set, so every platform shares just the saved file.
     */
    public Platform.ShareParams getShareParam() {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(filePath);
        return sp;
    }
}
