/*
 * Fills the image area of one moment inside an existing view. The constructor looks up nine grid
 * ImageViews and a single large ImageView, hides them all, and calls setData. setData then shows
 * and loads only the views that the image count needs. One image uses the large view, sized from
 * the image's aspect ratio. Four images use grid cells 1, 2, 4 and 5, and any other count fills
 * cells in order, up to nine. Each view's tag holds the image src it last loaded, so repeating the
 * same images skips network loads. A tap on any shown image opens ImagePagerActivity at that
 * image's index with the full URL list.
 */
package com.zenvalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.entity.FriendMoments;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.Utils;

import java.util.List;

public class NinePicAdapter {

    private Context context;

    /**
     * Held by reference. setData reads src, width and height from each element's url.
     */
    List<FriendMoments.Data.Message.Imgs> imgs;

    View parentView;

    String userId;

    private List<FriendMoments.Data.Message.UpvoteUserName> list;

    /**
     * All the work happens during construction: findViews calls setData. With a null view, nothing
     * is looked up and the image fields stay null.
     */
    public NinePicAdapter(List<FriendMoments.Data.Message.Imgs> imgs, Context context, View view) {
        super();
        this.imgs = imgs;
        this.context = context;
        this.parentView = view;

        findViews();
    }

    public ImageView image_1;
    public ImageView image_2;
    public ImageView image_3;
    public ImageView image_4;
    public ImageView image_5;
    public ImageView image_6;
    public ImageView image_7;
    public ImageView image_8;
    public ImageView image_9;

    ImageView friend_singleImg;

    /**
     * Every cell is reset to GONE before setData runs, so only the cells it turns on are shown.
     * For example, a view that last showed six images and now gets three shows only three.
     */
    void findViews() {
        if (parentView != null) {
            image_1 = (ImageView) this.parentView.findViewById(R.id.image_1);
            image_2 = (ImageView) this.parentView.findViewById(R.id.image_2);
            image_3 = (ImageView) this.parentView.findViewById(R.id.image_3);
            image_4 = (ImageView) this.parentView.findViewById(R.id.image_4);
            image_5 = (ImageView) this.parentView.findViewById(R.id.image_5);
            image_6 = (ImageView) this.parentView.findViewById(R.id.image_6);
            image_7 = (ImageView) this.parentView.findViewById(R.id.image_7);
            image_8 = (ImageView) this.parentView.findViewById(R.id.image_8);
            image_9 = (ImageView) this.parentView.findViewById(R.id.image_9);
            friend_singleImg = (ImageView) this.parentView.findViewById(R.id.friend_singleImg);
            image_1.setVisibility(View.GONE);
            image_2.setVisibility(View.GONE);
            image_3.setVisibility(View.GONE);
            image_4.setVisibility(View.GONE);
            image_5.setVisibility(View.GONE);
            image_6.setVisibility(View.GONE);
            image_7.setVisibility(View.GONE);
            image_8.setVisibility(View.GONE);
            image_9.setVisibility(View.GONE);
            friend_singleImg.setVisibility(View.GONE);
            setData();

        }

    }

    /**
     * 根据获得的url的数据进行填充
     */
    public void setData() {
        // With a null list, the friendsharell container and the single view are hidden and nothing
        // loads.
        if (imgs != null) {//处理无图片时的情况
            parentView.findViewById(R.id.friendsharell).setVisibility(View.VISIBLE);

            // Holds one full URL per image, in list order. These are passed to the pager, so its
            // index matches the order of the list.
            final String[] urls = new String[imgs.size()];//所有图片原始路径
            final String[] urls60 = new String[imgs.size()];//缩略图路径，此处为空

            for (int i = 0; i < imgs.size(); i++) {
                // The full URL is the "host" value from ServiceSPHelper.ReadUser plus src, read
                // again for every image. The grid itself loads the separate
                // Utils.getCut300Url(src) form instead.
                urls[i] = ServiceSPHelper.ReadUser(context).get("host") + imgs.get(i).url.src;
                urls60[i] = "";

            }
            // An empty list leaves the container visible with every image view hidden.
            if (imgs.size() == 0) {

            } else if (imgs.size() == 1) {//单图,按图片宽高比调整大小
                friend_singleImg.setVisibility(View.VISIBLE);
                // Each view's tag holds the raw src it last loaded. When the tag matches, loading
                // and tagging are skipped. The tag stores src, while the load uses
                // Utils.getCut300Url(src).
                if (!imgs.get(0).url.src.equals(friend_singleImg.getTag())) {
                    HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(0).url.src), friend_singleImg);
                    friend_singleImg.setTag(imgs.get(0).url.src);
                    //根据图片宽高来调整控件大小
                    int w = (int) Double.parseDouble(imgs.get(0).url.width);
                    int h = (int) Double.parseDouble(imgs.get(0).url.height);
                    // Resizing happens only inside the tag check, that is, only when the image
                    // changes. Landscape: width is 2/5 of the screen width and height keeps the
                    // ratio. With a 1080 screen and an 800x400 image, that gives 432 by
                    // 2*400*1080/(800*5) = 216.
                    if (w > h) {
                        friend_singleImg.setLayoutParams(new RelativeLayout.LayoutParams(Utils.getScreenWith(context)*2 / 5, 2*h*Utils.getScreenWith(context)/(w*5)));
                    }else {
                        // Portrait or square: height is a quarter of the screen height and width
                        // keeps the ratio. With a 1920 screen and a 300x600 image, that gives
                        // 300*1920/(600*4) = 240 by 480. Integer division rounds down.
                        friend_singleImg.setLayoutParams(new RelativeLayout.LayoutParams(w*1*Utils.getScreenHeight(context)/(h*4), Utils.getScreenHeight(context)*1/4));

                    }
                }

            } else {
                //先隐藏大图
                friend_singleImg.setVisibility(View.GONE);
                image_1.setVisibility(View.VISIBLE);
                if (!imgs.get(0).url.src.equals(image_1.getTag())) {
                    HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(0).url.src), image_1);
                    image_1.setTag(imgs.get(0).url.src);
                }
                image_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageBrower(0, urls, urls60);
                    }
                });

                // Exactly four images skip image_3 and use cells 1, 2, 4 and 5. Each click still
                // passes the image's list index, so cell 4 opens index 2 and cell 5 opens index 3.
                if (imgs.size() == 4) {
                    image_2.setVisibility(View.VISIBLE);
                    if (!imgs.get(1).url.src.equals(image_2.getTag())) {
                        HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(1).url.src), image_2);
                        image_2.setTag(imgs.get(1).url.src);
                    }
                    image_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(1, urls, urls60);
                        }
                    });
                    image_4.setVisibility(View.VISIBLE);
                    if (!imgs.get(2).url.src.equals(image_4.getTag())) {
                        HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(2).url.src), image_4);
                        image_4.setTag(imgs.get(2).url.src);
                    }
                    image_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(2, urls, urls60);
                        }
                    });
                    image_5.setVisibility(View.VISIBLE);
                    if (!imgs.get(3).url.src.equals(image_5.getTag())) {
                        HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(3).url.src), image_5);
                        image_5.setTag(imgs.get(3).url.src);
                    }
                    image_5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(3, urls, urls60);
                        }
                    });

                } else {
                    // Always true in this branch. Each nested check adds one more cell, so n
                    // images fill cells 1 to n. Images past the ninth get no cell but are still in
                    // urls, so the pager can reach them.
                    if (imgs.size() > 1 ) {
                        image_2.setVisibility(View.VISIBLE);
                        if (!imgs.get(1).url.src.equals(image_2.getTag())) {
                            HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(1).url.src), image_2);
                            image_2.setTag(imgs.get(1).url.src);
                        }
                        image_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageBrower(1, urls, urls60);
                            }
                        });
                        if ( imgs.size() > 2) {
                            image_3.setVisibility(View.VISIBLE);
                            if (!imgs.get(2).url.src.equals(image_3.getTag())) {
                                HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(2).url.src), image_3);
                                image_3.setTag(imgs.get(2).url.src);
                            }
                            image_3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageBrower(2, urls, urls60);
                                }
                            });
                            if (imgs.size() > 3) {
                                image_4.setVisibility(View.VISIBLE);
                                if (!imgs.get(3).url.src.equals(image_4.getTag())) {
                                    HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(3).url.src), image_4);
                                    image_4.setTag(imgs.get(3).url.src);
                                }
                                image_4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        imageBrower(3, urls, urls60);
                                    }
                                });
                                if (imgs.size() > 4) {
                                    image_5.setVisibility(View.VISIBLE);
                                    if (!imgs.get(4).url.src.equals(image_5.getTag())) {
                                        HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(4).url.src), image_5);
                                        image_5.setTag(imgs.get(4).url.src);
                                    }
                                    image_5.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            imageBrower(4, urls, urls60);
                                        }
                                    });
                                    if (imgs.size() > 5) {
                                        image_6.setVisibility(View.VISIBLE);
                                        if (!imgs.get(5).url.src.equals(image_6.getTag())) {
                                            HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(5).url.src), image_6);
                                            image_6.setTag(imgs.get(5).url.src);
                                        }
                                        image_6.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                imageBrower(5, urls, urls60);
                                            }
                                        });
                                        if (imgs.size() > 6) {
                                            image_7.setVisibility(View.VISIBLE);
                                            if (!imgs.get(6).url.src.equals(image_7.getTag())) {
                                                HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(6).url.src), image_7);
                                                image_7.setTag(imgs.get(6).url.src);
                                            }
                                            image_7.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    imageBrower(6, urls, urls60);
                                                }
                                            });
                                            if (imgs.size() > 7) {
                                                image_8.setVisibility(View.VISIBLE);
                                                if (!imgs.get(7).url.src.equals(image_8.getTag())) {
                                                    HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(7).url.src), image_8);
                                                    image_8.setTag(imgs.get(7).url.src);
                                                }
                                                image_8.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        imageBrower(7, urls, urls60);
                                                    }
                                                });
                                                if (imgs.size() > 8) {
                                                    image_9.setVisibility(View.VISIBLE);
                                                    if (!imgs.get(8).url.src.equals(image_9.getTag())) {
                                                        HttpUtil.LoadImage(Utils.getCut300Url(imgs.get(8).url.src), image_9);
                                                        image_9.setTag(imgs.get(8).url.src);
                                                    }
                                                    image_9.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            imageBrower(8, urls, urls60);
                                                        }
                                                    });

                                                }


                                            }

                                        }


                                    }


                                }


                            }
                        }
                    }


                }

            }
            // Set whenever the list is non-null. It opens index 0 and only matters when the single
            // view is visible.
            friend_singleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBrower(0, urls, urls60);
                }
            });

        } else {
            this.parentView.findViewById(R.id.friendsharell).setVisibility(View.GONE);
            friend_singleImg.setVisibility(View.GONE);
        }
    }

    /**
     * 启动图片浏览器
     *
     */
    private void imageBrower(int position, String[] urls, String[] urls60) {
        // Passes both arrays and the tapped index as extras. urls60 has the same length as urls
        // but holds only empty strings.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_urls60", urls60);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


}
