/*
 * A builder-style update dialog. builder() must run first: it inflates the layout, loads the image
 * from HttpHelper.updata_img, creates the Dialog and sizes it. The setters fill in the message and
 * buttons, wrap their listeners so the dialog also closes, and record which parts were set. show()
 * then calls setLayout to make those parts visible before showing the dialog.
 */
package com.zenvalia.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.HttpUtil;

public class UpdataUHUT {
	private Context context;
	private Dialog dialog;
	private RelativeLayout update_dialog;
	private ImageView img_updata, btn_neg;
	private TextView  txt_msg;
	private TextView btn_pos;
	private Display display;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private boolean showTitleImg = false;

	/**
	 * Only keeps the default display so that builder() can size the dialog from the screen width.
	 */
	public UpdataUHUT(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * The panel width is 85% of the display width, e.g. 1080 pixels gives 918.
	 */
	public UpdataUHUT builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.updata_uhut, null);

		// 获取自定义Dialog布局中的控件
		update_dialog = (RelativeLayout) view.findViewById(R.id.update_dialog);
		img_updata=(ImageView)view.findViewById(R.id.img_updata);

		HttpUtil.LoadImage(HttpHelper.updata_img, img_updata);

		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (ImageView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		update_dialog.setLayoutParams(new FrameLayout.LayoutParams((int) (display
				.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public UpdataUHUT setMsg(String msg) {
		showMsg = true;
		// An empty message shows a placeholder text instead.
		if ("".equals(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	public UpdataUHUT setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public UpdataUHUT setPositiveButton(String text,
			final View.OnClickListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		// The caller's listener runs first, then the dialog closes, so the listener can still use
		// the dialog's state.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public UpdataUHUT setNegativeButton(String text,
			final View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setBackgroundDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.video_share_edit));
		} else {
			btn_neg.setBackgroundDrawable(MyApplication.getContext().getResources().getDrawable(R.drawable.video_share_edit));
		}
		// The text argument does not change the result: both branches set the same drawable.
		btn_neg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * setLayout only makes views visible and never hides them, so it relies on the layout's
	 * default visibility.
	 */
	private void setLayout() {
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		if (showTitleImg) {
		}
		// With no button configured, a default confirm button is shown that only closes the
		// dialog.
		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_neg.setVisibility(View.VISIBLE);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		// Before builder() there is no dialog, so show() and dismiss() do nothing.
		if(dialog!=null){
			setLayout();
			dialog.show();
		}
	}

	public void dismiss() {
		if(dialog!=null){
			dialog.dismiss();
		}

	}
}
