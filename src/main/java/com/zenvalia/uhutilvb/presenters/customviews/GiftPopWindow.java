/*
 * Shows a bottom popup listing gifts in pages of eight on a ViewPager, lets the user pick one, and
 * sends it through LiveHelper. The gift list is a static field filled once from an HTTP response;
 * a Handler parses the response and then builds the pages. Selection state lives on the GiftModel
 * objects themselves, and each page holds a subList view of the shared list. Clearing all flags,
 * setting one and notifying every adapter therefore redraws the selection across all pages.
 * showShareWindow must run first, because fetching and page building use the views and context it
 * sets. Sending checks the balance and counts repeated sends of a gift whose isHit is 1 within
 * fifteen seconds. The window registers with ListenerManager so balance updates refresh its label.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.HBeanActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.OnGiftSendSuc;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;
import com.zenvalia.app.utils.JsonUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.StringUtil;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.uhutilvb.presenters.LiveHelper;
import com.zenvalia.uhutilvb.presenters.model.GiftModel;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, OnGiftSendSuc {

    /**
     * Static, so a fetched list survives the window instance and later windows skip the fetch.
     */
    public static List<GiftModel> giftModelList = new ArrayList<>();
    List<View> pagerList;
    ViewPager pop_gift;
    TextView pop_leftHdou;
    RelativeLayout pop_chongzhi;
    View view;
    public static GiftPopWindow popWindow = null;
    Context context;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Number of pages; ViewPagerAdapter reports this as its count.
     */
    int PageNum = 1;
    int height;
    View progressBar;
    /**
     * One adapter per page, notified together whenever the selection changes.
     */
    List<GridAdapter>gridAdapterList = new ArrayList<>();
    /**
     * The sublist behind each page, indexed by page; send() walks it to clear selection.
     */
    List<List<GiftModel>>allGiftList = new ArrayList<>();
    LiveHelper mLiveHelper;
    /**
     * Index in giftModelList of the gift being sent.
     */
    int pos = -1;
    /**
     * Set while a request is in flight so repeated calls do not start another one.
     */
    private boolean fetching = false;
    /**
     * Private so instances come only from getInstance; registers this window for remaining-balance
     * callbacks.
     */
    private GiftPopWindow(){
        ListenerManager.getInstance().setCallLeft(this);
    }

    /**
     * Handles the response with what == 1. It returns early, leaving the progress bar as it is,
     * for a null body, an integer string or "faild". The body "false" hides the bar and shows a
     * toast. Any other body is parsed as a JSON array of gifts, appended, and used to build the
     * pages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                fetching = false;
                if (msg.obj == null)
                    return;
                if( StringUtil.isInteger(msg.obj+""))
                    return;
                if(msg.obj.equals("faild")){
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if(msg.obj.equals("false")){
                    ToastUtil.showShort("暂无礼物");
                    return;
                }
                giftModelList.addAll( JsonUtils.fromJsonArray(msg.obj+"", GiftModel.class));
                showGiftPop();
            }
        }
    };
    public static GiftPopWindow getInstance(){
        if(popWindow == null){
            popWindow = new GiftPopWindow();
        }
        return popWindow;
    }

    /**
     * Shows the progress bar even if a fetch is already running; the response comes back through
     * the handler.
     */
    public void getGiftList(){
        progressBar.setVisibility(View.VISIBLE);
        if(fetching){
            return;
        }
        fetching = true;
        String url = "/tencent/appLiveGiftList";
        Map<String, Object> parms = new HashMap<>();
        HttpHelper httpHelper = new HttpHelper();
        // The callback only posts the raw string to the handler, so parsing and view updates run
        // on the handler's looper.
        httpHelper.getResultString(parms, "Tencent_appLiveGiftList", url,  new HttpHelper.CallResult() {
            @Override
            public void callString(String json) {
                Message message = handler.obtainMessage();
                message.obj = json;
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Inflates and wires the views before showGiftPop, which either builds the pages at once or
     * starts a fetch that builds them later.
     */
    public void showShareWindow(Context context, LiveHelper mLiveHelper) {
        this.context = context;
        this.mLiveHelper = mLiveHelper;
        view = LayoutInflater.from(context).inflate(R.layout.giftpopwindow, null);
        pop_gift = (ViewPager) view.findViewById(R.id.pop_gift);
        pop_leftHdou = (TextView) view.findViewById(R.id.pop_leftHdou);
        pop_chongzhi = (RelativeLayout) view.findViewById(R.id.pop_chongzhi);
        progressBar = view.findViewById(R.id.progressbar);
        view.findViewById(R.id.pop_send).setOnClickListener(this);
        view.findViewById(R.id.pop_ll).setOnClickListener(this);
        // Shows the locally known balance; callLeftPrise replaces it when an update arrives.
        pop_leftHdou.setText(MySelfInfo.getInstance().getHbean()+"哈豆");
        pagerList = new ArrayList<>();
        showGiftPop();
        this.setContentView(view);
        this.setOnDismissListener(this);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Fixed height of 230 dp converted to pixels; the width fills the parent.
        this.setHeight(RunUtils.dip2px(context, 230));
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new BitmapDrawable());
    }



    /**
     * With no gifts it fetches and returns; the handler calls this again after appending data.
     */
    public void showGiftPop(){
        if(giftModelList == null || giftModelList.size() == 0){
            getGiftList();
            return;
        }

        // Ceiling of size over eight, at least one page. For 17 gifts: 17 > 7 and 17 % 8 = 1, so
        // 17 / 8 + 1 = 3 pages. For 8 gifts: 8 % 8 = 0, so 1 page. For 5 gifts the else branch
        // gives 1 page.
        if(giftModelList.size()>7){
            if(giftModelList.size()%8==0){
                PageNum = giftModelList.size()/8;
            }else {
                PageNum = giftModelList.size()/8+1;
            }
        }else {
            PageNum = 1;
        }
        for(int i=0;i<PageNum;i++){
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.gift_layout,null,false);
            final List<GiftModel>giftList;
            // Every page but the last takes exactly eight items. With 17 gifts the pages cover
            // [0,8), [8,16) and [16,17).
            if(i<PageNum-1){
                giftList = giftModelList.subList(i*8,i*8+8);
            }else {
                giftList = giftModelList.subList(i*8,giftModelList.size());
            }
            GridAdapter adapter = new GridAdapter(i, giftList);
            gridView.setAdapter(adapter);
            gridAdapterList.add(adapter);
            pagerList.add(gridView);
            height = gridView.getHeight();
            allGiftList.add(giftList);
            // Selecting toggles: every gift is cleared first, then the tapped one is set only if
            // it was unchecked. Every adapter is notified so a mark on another page disappears
            // too.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(giftList.get(i).isChecked()){
                        resetAllGiftUnCheck();
                        giftList.get(i).setChecked(false);
                        giftModelList.get(giftModelList.indexOf(giftList.get(i))).setChecked(false);
                    }else {
                        resetAllGiftUnCheck();
                        giftList.get(i).setChecked(true);
                        giftModelList.get(giftModelList.indexOf(giftList.get(i))).setChecked(true);
                    }
                    for (int j=0;j<gridAdapterList.size();j++){
                        gridAdapterList.get(j).notifyDataSetChanged();
                    }
                }
            });

        }
        viewPagerAdapter = new ViewPagerAdapter();
        pop_gift.setAdapter(viewPagerAdapter);
    }

    /**
     * Binds one page's gifts to grid cells, reusing cell views through a tagged ViewHolder.
     */
    public class GridAdapter extends BaseAdapter {
        List<GiftModel> giftList;
        int pagerNum;
        public GridAdapter(int pagerNum, List<GiftModel>giftList) {
            this.pagerNum = pagerNum;
            this.giftList = giftList;
        }

        class ViewHolder{
            TextView gift_name;
            ImageView gift_src;
            CheckBox gift_checkBox;
            TextView gift_prise;
        }
        @Override
        public int getCount() {
            return giftList.size();
        }

        /**
         * Always returns null, and getItemId always returns 0; the click handler works from the
         * position and the captured sublist instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.gift_layout_lay,null,false);
                viewHolder = new ViewHolder();
                viewHolder.gift_name = (TextView) view.findViewById(R.id.gift_name);
                viewHolder.gift_src = (ImageView)view.findViewById(R.id.gift_src);
                viewHolder.gift_checkBox = (CheckBox)view.findViewById(R.id.gift_checkBox);
                viewHolder.gift_prise = (TextView)view.findViewById(R.id.gift_prise);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.gift_name.setText(giftList.get(i).name);
            viewHolder.gift_prise.setText(giftList.get(i).getPriceNum()+"哈豆");
            // Making the checkbox non-clickable and non-focusable lets taps reach the GridView's
            // item click listener.
            viewHolder.gift_checkBox.setClickable(false);
            viewHolder.gift_checkBox.setFocusable(false);
            // The box is visible and checked when the gift is selected with isHit 0 or 1. It is
            // visible and unchecked when isHit is 1 and the gift is not selected. In every other
            // case it is hidden.
            if(giftList.get(i).isChecked()&&giftList.get(i).getIsHit()==1){
                viewHolder.gift_checkBox.setVisibility(View.VISIBLE);
                viewHolder.gift_checkBox.setChecked(true);
            }else  if(giftList.get(i).isChecked()&&giftList.get(i).getIsHit()==0){
                viewHolder.gift_checkBox.setVisibility(View.VISIBLE);
                viewHolder.gift_checkBox.setChecked(true);
            }else if (!giftList.get(i).isChecked()&&giftList.get(i).getIsHit()==1){
                viewHolder.gift_checkBox.setVisibility(View.VISIBLE);
                viewHolder.gift_checkBox.setChecked(false);
            } else{
                viewHolder.gift_checkBox.setVisibility(View.INVISIBLE);
                viewHolder.gift_checkBox.setChecked(false);
            }
            // The tag holds the last image path loaded into this view, so a recycled cell reloads
            // only when its gift changes. The URL is the stored host value followed by listImg.
            if(!giftList.get(i).listImg.equals(viewHolder.gift_src.getTag())){
                HttpUtil.LoadImage(ServiceSPHelper.readOneValue(context,"host")+giftList.get(i).listImg,viewHolder.gift_src);
                viewHolder.gift_src.setTag(giftList.get(i).listImg);
            }
            return view;
        }
    }

    public void resetAllGiftUnCheck(){
        for (int i=0;i<giftModelList.size();i++){
            giftModelList.get(i).setChecked(false);
        }
    }
    /**
     * Index of the first checked gift, or -1 when none is checked.
     */
    public int getCheckedItem(){
        for (int i=0;i<giftModelList.size();i++){
            if(giftModelList.get(i).isChecked()){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pop_send:
                send();
                break;
            case R.id.pop_ll:
                Intent intent = new Intent(context, HBeanActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Stops with a toast when nothing is selected, or with the not-enough callback when the
     * balance is below the parsed price. Otherwise it updates the gift's counters and hands it to
     * LiveHelper.
     */
    public void send(){
        if(getCheckedItem() == -1){
            ToastUtil.showShort("请选择礼物");
            return;
        }else {
            pos = getCheckedItem();
            if(  MySelfInfo.getInstance().getHbean()<Integer.parseInt(giftModelList.get(pos).getPriceNum())){
                if(ListenerManager.getInstance().getCallHBeenNotEnough()!=null){
                    ListenerManager.getInstance().getCallHBeenNotEnough().callHBeenNotEnough("");
                }
                return;
            }
            // A gift with isHit 0 clears the selection on every page, always counts as one, and
            // takes a new beginTime.
            if(giftModelList.get(pos).getIsHit() == 0){
                for (int i=0;i<allGiftList.size();i++){
                    for (int f = 0; f<allGiftList.get(i).size(); f++) {
                        allGiftList.get(i).get(f).setChecked(false);
                    }
                }
                for (int j=0;j<gridAdapterList.size();j++) {
                    gridAdapterList.get(j).notifyDataSetChanged();
                }
                giftModelList.get(pos).setGiftCount(1);
                giftModelList.get(pos).setStartTime(0);
                giftModelList.get(pos).setBeginTime(System.currentTimeMillis());

            }else {
                // A run restarts when no previous send is recorded or more than 15000 ms have
                // passed. For example, sends at T, T+5000 and T+25000 give counts 1, 2 and then 1
                // again.
                if(giftModelList.get(pos).getStartTime() == 0 || System.currentTimeMillis()-giftModelList.get(pos).getStartTime()>15000){
                    giftModelList.get(pos).setStartTime(System.currentTimeMillis());
                    giftModelList.get(pos).setGiftCount(1);
                    giftModelList.get(pos).setBeginTime(System.currentTimeMillis());
                }else {
                    long nowtime = System.currentTimeMillis();
                    // Within the window the count grows and the window restarts from now. At a gap
                    // of exactly 15000 ms neither check holds, so the count resets to 1 and
                    // startTime becomes 0.
                    if(nowtime - giftModelList.get(pos).getStartTime() < 15000){
                        giftModelList.get(pos).setGiftCount(giftModelList.get(pos).getGiftCount()+1);
                        giftModelList.get(pos).setStartTime(nowtime);
                    }else {
                        giftModelList.get(pos).setGiftCount(1);
                        giftModelList.get(pos).setStartTime(0);
                    }

                }
            }
            // beginTime changes only when a run starts, so every send in a run passes the same
            // value together with the gift id.
            mLiveHelper.sendGiftMsg(""+giftModelList.get(pos).getBeginTime(),giftModelList.get(pos).getId());
            mLiveHelper.recieveGiftBrodcast(pos);
            LogUhut.e("---count-->",""+giftModelList.get(pos).getGiftCount());
            LogUhut.e("---startTime---->",""+giftModelList.get(pos).getStartTime());
            LogUhut.e("---beginTime---->",""+giftModelList.get(pos).getBeginTime());
        }
    }
    /**
     * Clears the selection so the window reopens with nothing chosen.
     */
    @Override
    public void onDismiss() {
        resetAllGiftUnCheck();
    }

    @Override
    public void callLeftPrise(int leftPrise) {
        if(pop_leftHdou != null)
            pop_leftHdou.setText(leftPrise+"哈豆");
    }

    /**
     * Serves the prebuilt grid pages by position, adding a page on instantiate and removing it on
     * destroy.
     */
    private class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return PageNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view  == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pagerList.get(position));
            return pagerList.get(position);
        }
    }


    /**
     * Clearing the static reference makes the next getInstance build a new window; the static gift
     * list is kept.
     */
    public void onDestroy() {
        if(popWindow != null){
            popWindow = null;
        }
    }
}
