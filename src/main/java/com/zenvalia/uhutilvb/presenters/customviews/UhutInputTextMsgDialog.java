/*
 * Provides a bottom-anchored text input for a live room that sends either a plain group text
 * message or a paid barrage ("danmu") message. getInstance keeps one instance in a static field,
 * and the constructor registers that instance with ListenerManager so callJson receives mute
 * status. onDestory clears the field. show() sizes the window, wires the barrage checkbox and
 * raises the soft keyboard after 200 ms, and dismissing the dialog hides the keyboard the same
 * way. send() is reached from the confirm button or the keyboard's send action. It routes text to
 * LiveHelper either as a TIM text message or, when barrage is on and the balance is at least 1, as
 * a barrage message plus a JSON DanmuModel.
 */
package com.zenvalia.uhutilvb.presenters.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zenvalia.app.R;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.callback.silencedCallResult;
import com.zenvalia.app.custom.MyDialog;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.RunUtils;
import com.zenvalia.app.utils.ToastUtil;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.LiveHelper;
import com.zenvalia.uhutilvb.presenters.model.DanmuModel;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends MyDialog.Builder so that create() in the constructor yields the MyDialog this class
 * shows.
 */
public class UhutInputTextMsgDialog extends MyDialog.Builder implements silencedCallResult, View.OnClickListener{

    /**
     * Once this is set, getInstance ignores its arguments, so the first context and presenter stay
     * in use until onDestory clears the field.
     */
    public static UhutInputTextMsgDialog uhutInputTextMsgDialog=null;
    InputMethodManager inputManager;

    private EditText messageTextView;

    private TextView confirmBtn;
    private MyDialog mdialog = null;
    private LiveHelper mLiveControlHelper;

    /**
     * Mirrors the checkbox. It chooses the send path in send() and the hint in callJson.
     */
    boolean isDanmu=false;

    View mView;
    CheckBox box;
    private Context mContext;

    /**
     * Builds the dialog through the inherited create(), then wires the confirm button and the
     * keyboard send action to send().
     */
    private UhutInputTextMsgDialog(Context context,LiveHelper presenter) {
        super(context);
        mContext = context;
        mLiveControlHelper=presenter;
        ListenerManager.getInstance().setSilencedCallResult(this);

        mView= View.inflate(mContext, R.layout.input_text_dialog,null);
        mdialog=create();
        messageTextView=(EditText ) mView.findViewById(R.id.input_message);
        confirmBtn=(TextView) mView.findViewById(R.id.confrim_btn);
        box=(CheckBox) mView.findViewById(R.id.input_checkDanmu);
        confirmBtn.setOnClickListener(this);
        addSearchListener();
    }



    /**
     * Not synchronized: concurrent first calls could each construct an instance.
     */
    public static UhutInputTextMsgDialog getInstance(Context context,LiveHelper presenter) {
        if (uhutInputTextMsgDialog == null) {
            uhutInputTextMsgDialog = new UhutInputTextMsgDialog(context,presenter);
        }
        return uhutInputTextMsgDialog;
    }


    /**
     * Users with idStatus 1 get no checkbox, so for them isDanmu stays false and only plain text
     * is sent.
     */
    public void show() throws Exception {
        mdialog.show();
        if(MySelfInfo.getInstance().getIdStatus()==1){
            box.setVisibility(View.GONE);
            messageTextView.setHint("请输入聊天内容");
        }
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.setContentView(mView);
        int widthPixels = Utils.getScreenWith(mContext);
        Window dialogWindow = mdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = widthPixels;
        lp.height = RunUtils.dip2px(mContext,50);

        dialogWindow.setAttributes(lp);

        // Clearing these flags lets the dialog window take focus and work with the input method,
        // so the EditText can receive typing.
        mdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The listener is set again on every show. Each toggle clears the text and installs a
        // 16-character limit for barrage or a 70-character limit for chat.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDanmu=isChecked;
                if(isDanmu){
                    messageTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                    messageTextView.setHint("1哈豆/条");
                    messageTextView.setText("");
                }
                else{
                    messageTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
                    messageTextView.setHint("请输入聊天内容");
                    messageTextView.setText("");
                }
            }
        });
        messageTextView.setFocusable(true);
        messageTextView.requestFocus();

        // Fires once after 200 ms, then cancels its own Timer so that the Timer's thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                inputManager =(InputMethodManager) messageTextView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(messageTextView, 0);
                timer.cancel();

            }

        }, 200);
        // Mirrors the opening timer: 200 ms after dismissal, the keyboard is hidden from the
        // input's window.
        mdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUhut.e("---dialog消失--->","执行");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    public void run() {

                        InputMethodManager imm = (InputMethodManager)messageTextView.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        timer.cancel();
                    }

                }, 200);
            }
        });
    }
    /**
     * Handles only IME_ACTION_SEND. For any other action it returns false, leaving default editor
     * handling in place.
     */
    public void addSearchListener() {
        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    send();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Empty text is ignored. A nonzero result from addElement means the element was not added, and
     * the message is then dropped without any notice.
     */
    private void sendText(String msg){
        if (msg.length() == 0)
            return;
        TIMMessage Nmsg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        //设置属性
        elem.setText(msg);
        //将elem添加到消息
        if(Nmsg.addElement(elem) != 0) {
            return;
        }
        mLiveControlHelper.sendGroupText(Nmsg);
    }


    /**
     * The string "1" means muted: the confirm button, text focus and checkbox are disabled. Any
     * other string restores them and re-applies the hint that matches isDanmu.
     */
    @Override
    public void callJson(String strResult) {
        Log.e("---收到禁言--->",strResult);
        if(strResult.equals("1")){

            confirmBtn.setBackgroundResource(R.drawable.detail_send);
            confirmBtn.setClickable(false);
            confirmBtn.setTextColor(Color.BLACK);


            messageTextView.setFocusable(false);
            messageTextView.setHint("已被主播禁言");

            box.setClickable(false);
            box.setFocusable(false);
        }else{
            confirmBtn.setBackgroundResource(R.drawable.input_send);
            confirmBtn.setClickable(true);
            confirmBtn.setTextColor(Color.WHITE);

            messageTextView.setFocusable(true);
            messageTextView.setHint("");
            messageTextView.setFocusableInTouchMode(true);
            messageTextView.requestFocus();
            if(isDanmu) {
                // setMaxEms limits the field's width in ems. The character limit remains whatever
                // length filter the checkbox listener last installed.
                messageTextView.setMaxEms(16);
                messageTextView.setHint("1哈豆/条");
            }
            else {
                messageTextView.setMaxEms(70);
                messageTextView.setHint("请输入聊天内容");
            }
            box.setClickable(true);
            box.setFocusable(true);

            // Waits 1000 ms after unmuting before re-showing the keyboard, and the timer then
            // cancels itself.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {

                    InputMethodManager imm = (InputMethodManager)messageTextView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageTextView, 0);
                    timer.cancel();

                }

            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confrim_btn:
                send();
                break;

            default:
                break;
        }

    }

    /**
     * In plain-text mode the dialog stays open after sending. In barrage mode a balance below 1
     * (for example 0) calls the not-enough callback, if one is registered, and keeps the text. A
     * balance of 1 or more sends both messages and dismisses the dialog.
     */
    public void send(){
        if(!isDanmu) {
            if(messageTextView.getText().length()>0){
                sendText(messageTextView.getText()+"");
               messageTextView.setText("");
            }else{
                ToastUtil.showShort("输入不能为空");
            }
        }else{
            if (messageTextView.getText().length()>0) {
                DanmuModel danmuModel=new DanmuModel();
                danmuModel.setContent(messageTextView.getText()+"") ;
                danmuModel.setId(MySelfInfo.getInstance().getId());
                danmuModel.setName(UserInfo.getInstance().getNickName());
                danmuModel.setSrc(Utils.getSelfHeadImg());
                Gson gson=new Gson();

                // The balance check runs after the model is built. The model is used only on the
                // branch where the balance is sufficient.
                if(MySelfInfo.getInstance().getHbean()<1){
                    //当前哈豆不足
                    if(ListenerManager.getInstance().getCallHBeenNotEnough()!=null){
                        ListenerManager.getInstance().getCallHBeenNotEnough().callHBeenNotEnough("");
                    }
                }else{
                    // The same text goes out twice: once as a barrage message and once inside the
                    // JSON model with the sender's id, nickname and head image.
                    mLiveControlHelper.sendBarrageMsg ( messageTextView.getText()+"");
                    mLiveControlHelper.sendDanmuMessage(gson.toJson(danmuModel));
                    messageTextView.setText("");
                    mdialog.dismiss();
                }
            }else{
                ToastUtil.showShort("文字不能为空");
            }
        }
    }

    /**
     * After this, the next getInstance builds a new dialog with whatever context and presenter it
     * is given.
     */
    public void onDestory(){
        uhutInputTextMsgDialog =null;

    }
}
