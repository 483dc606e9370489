/*
 * Page transformer for a guide ViewPager that fades pages by position. It remembers the last
 * position seen on each side of the current page. That lets it tell a page moving away (kept fully
 * opaque) from one moving toward the centre (faded by its distance).
 */
package com.zenvalia.app.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class GuideTransformer implements ViewPager.PageTransformer{


    /**
     * Last position seen in [-1,0]. The fields belong to this one instance, so every page passed
     * to it updates them. The starting value -100 sends the first call to the fading branch.
     */
    private float mark_first_page=-100.0f ;
    private float  mark_two_page=-100.0f;


    public GuideTransformer(){

    }


    @Override
    public void transformPage(View page, float position) {

            if(position<-1){
                ViewHelper.setAlpha(page,0);

            }else if(position<=0){
               // Position falling since the last call means the page is heading further left. It
               // stays opaque; for example, -0.5 after -0.3 gives alpha 1, while -0.2 after -0.3
               // gives alpha 0.8.
               if(position<mark_first_page){
                   ViewHelper.setAlpha(page,1);
               }else{
                   ViewHelper.setAlpha(page,1+position);
               }

               ViewHelper.setTranslationX(page,0);
                mark_first_page=position;

            }else if(position<=1){
                // Rising position on the right means the page is moving away, so it stays opaque;
                // otherwise it fades as 1-position.
                if(position>mark_two_page){
                    ViewHelper.setAlpha(page,1);
                }else{
                    ViewHelper.setAlpha(page,1-position);
                }
               mark_two_page=position;

            }else{
                ViewHelper.setAlpha(page,0);
            }


    }
}
