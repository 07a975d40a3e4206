/*
 * Static helpers that build, show and return dialogs, plus a custom toast. An iconId of -1 skips
 * the icon, and an empty title or button label skips that part. Most builders also allow dismissal
 * by touching outside. Both showCustomerDialog overloads only construct a CustomerDialog and
 * return it. showTipsDialog pairs its dialog with a TipsHandler that counts down once per second
 * and dismisses the dialog when the count runs out.
 */
package com.nd.hairdressing.customer.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.widget.CustomerDialog;

public class DialogUtil {

	/**
	 * 
	 * 显示三个按钮的dialog
	 * 
	 * 支持自定义ICON(-1)、TITLE("")、三个按钮的功能(左,中,右)
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param message
	 * @param positiveTxt
	 *            左
	 * @param neutralTxt
	 *            中
	 * @param negativeTxt
	 *            右
	 * @param leftButtonListener
	 * @param centerButtonListener
	 * @param rightButtonListener
	 * @return
	 */
	public static Dialog showButtonDialog(Context context, int iconId, String title, String message, String positiveTxt, String neutralTxt, String negativeTxt, DialogInterface.OnClickListener leftButtonListener,
			DialogInterface.OnClickListener centerButtonListener, DialogInterface.OnClickListener rightButtonListener) {
		// The message is always set, even when empty; each button appears only if its label is
		// non-empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (!TextUtils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, leftButtonListener);
		}
		if (!TextUtils.isEmpty(neutralTxt)) {
			builder.setNeutralButton(neutralTxt, centerButtonListener);
		}
		if (!TextUtils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, rightButtonListener);
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		// Any exception from show is printed and the dialog is still returned, unshown.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 显示自定义视图对话框
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param view
	 * @return
	 */
	public static Dialog showCustomDialog(Context context, int iconId, String title, View view) {
		// Adds no buttons; unlike most helpers here it leaves touch-outside dismissal at the
		// builder's default.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (view != null) {
			builder.setView(view);
		}
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 显示CustomerDialog
	 * 
	 * @param context
	 * @param titleId
	 * @param subTitleId
	 * @param positiveId
	 * @param negativeId
	 * @param lOnClickListener
	 * @param rOnClickListener
	 * @return
	 */
	public static Dialog showCustomerDialog(Context context, int titleId, int subTitleId, int positiveId, int negativeId, CustomerDialog.OnCustomerClickListener lOnClickListener, CustomerDialog.OnCustomerClickListener rOnClickListener) {
		// Nothing here calls show; the dialog is only constructed and returned.
		CustomerDialog customerDialog = new CustomerDialog(context, titleId, subTitleId, positiveId, negativeId, lOnClickListener, rOnClickListener);
		return customerDialog;
	}

	/**
	 * 显示CustomerDialog
	 * 
	 * @param context
	 * @param title
	 * @param subTitle
	 * @param positive
	 * @param negative
	 * @param lOnClickListener
	 * @param rOnClickListener
	 * @return
	 */
	public static Dialog showCustomerDialog(Context context, String title, String subTitle, String positive, String negative, CustomerDialog.OnCustomerClickListener lOnClickListener, CustomerDialog.OnCustomerClickListener rOnClickListener) {
		// Same as the id-based overload, but with literal strings.
		CustomerDialog customerDialog = new CustomerDialog(context, title, subTitle, positive, negative, lOnClickListener, rOnClickListener);
		return customerDialog;
	}

	/**
	 * Not cancelable, so back does not close it; the caller must dismiss it, which fires
	 * onDismiss.
	 */
	public static Dialog showHorizontalProgressDialog(Context context, int iconId, String title, DialogInterface.OnDismissListener onDismiss) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);

		if (iconId != -1) {
			dialog.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示列表弹框
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param itemsId
	 * @param listener
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Dialog showListDialog(Context context, int iconId, String title, int itemsId, DialogInterface.OnClickListener listener) {
		// The theme-taking Builder constructor needs API 11, which the NewApi suppression covers.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// Tapping an item calls listener with its index and closes the dialog.
		builder.setItems(itemsId, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * @param context
	 * @param iconId
	 * @param title
	 * @param items
	 * @param listener
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Dialog showListDialog(Context context, int iconId, String title, String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示多选框
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param itemsId
	 * @param checkedItems
	 * @param onMultiChoiceListener
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param onClickListener
	 * @param onClickListener2
	 * @return
	 */
	public static Dialog showMultiChoiceDialog(Context context, int iconId, String title, int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener, String positiveTxt,
			String negativeTxt, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, onClickListener2);
		}
		if (!TextUtils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, onClickListener);
		}
		// A null checkedItems starts with no item ticked; each toggle is reported to
		// onMultiChoiceListener.
		builder.setMultiChoiceItems(itemsId, checkedItems, onMultiChoiceListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * @param context
	 * @param iconId
	 * @param title
	 * @param items
	 * @param checkedItems
	 * @param onMultiChoiceListener
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param onClickListener
	 * @param onClickListener2
	 * @return
	 */
	public static Dialog showMultiChoiceDialog(Context context, int iconId, String title, String[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiChoiceListener, String positiveTxt,
			String negativeTxt, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, onClickListener2);
		}
		if (!TextUtils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, onClickListener);
		}
		builder.setMultiChoiceItems(items, checkedItems, onMultiChoiceListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示popwindowDialog
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog showPopoupDialog(Context context, View view) {
		// Gravity and animation are set on the window before show, so the dialog slides in at the
		// bottom.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		if (view != null) {
			dialog.setView(view);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popup_dialog_style);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示popwindowDialog
	 * 
	 * @param context
	 * @param title
	 *            不能显示时传null
	 * @param content
	 *            不能显示时传null
	 * @param btnLeft
	 *            不能显示时传null
	 * @param btnRight
	 *            不能显示时传null
	 * @param leftListener
	 * @param rightListener
	 * @return
	 */
	public static Dialog showPopoupDialog(Context context, String title, String content, String btnLeft, String btnRight, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// An empty title or content keeps the layout's own text. An empty button label keeps the
		// layout's text and attaches no listener; the button is not hidden.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_dialog_custom, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		Button btnLeftButton = (Button) view.findViewById(R.id.btnLeft);
		Button btnRightButton = (Button) view.findViewById(R.id.btnRight);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			tvContent.setText(content);
		}
		if (!TextUtils.isEmpty(btnLeft)) {
			btnLeftButton.setText(btnLeft);
			// A View click listener does not close the dialog, so the listener must dismiss it
			// itself.
			btnLeftButton.setOnClickListener(leftListener);
		}
		if (!TextUtils.isEmpty(btnRight)) {
			btnRightButton.setText(btnRight);
			btnRightButton.setOnClickListener(rightListener);
		}

		// 显示dialog
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		if (view != null) {
			dialog.setView(view);
		}
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.popup_dialog_style);
		dialog.show();
		return dialog;
	}

	/**
	 * type is passed straight to setProgressStyle, for example STYLE_SPINNER or STYLE_HORIZONTAL.
	 */
	public static Dialog showProgressDialog(Context context, int iconId, String title, int type, DialogInterface.OnDismissListener onDismiss) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);

		if (iconId != -1) {
			dialog.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setProgressStyle(type);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
		return dialog;
	}

	/**
	 * Although not cancelable, either button closes the dialog after its listener runs, and
	 * onDismiss then fires.
	 */
	public static Dialog showProgressDialog(Context context, int iconId, String title, String msg, int type, final DialogInterface.OnDismissListener onDismiss, final String positiveTxt, final String negativeTxt,
			final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);

		if (iconId != -1) {
			dialog.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			dialog.setMessage(msg);
		}
		dialog.setProgressStyle(type);
		if (!TextUtils.isEmpty(negativeTxt)) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeTxt, negativeListener);
		}
		if (!TextUtils.isEmpty(positiveTxt)) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveTxt, positiveListener);
		}
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
		return dialog;
	}

	/**
	 * Spinner variant of showHorizontalProgressDialog; likewise not cancelable.
	 */
	public static Dialog showRoundProgressDialog(Context context, int iconId, String title, DialogInterface.OnDismissListener onDismiss) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(false);

		if (iconId != -1) {
			dialog.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示单选框
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param itemsId
	 * @param checkedItem
	 * @param onClickListener
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param onClickListener2
	 * @param onClickListener3
	 * @return
	 */
	public static Dialog showSingleChoiceDialog(Context context, int iconId, String title, int itemsId, int checkedItem, DialogInterface.OnClickListener onClickListener, String positiveTxt, String negativeTxt,
			DialogInterface.OnClickListener onClickListener2, DialogInterface.OnClickListener onClickListener3) {
		// onClickListener2 serves the positive button and onClickListener3 the negative one.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, onClickListener3);
		}
		if (!TextUtils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, onClickListener2);
		}
		// Picking an item calls onClickListener with its index but does not close the dialog; -1
		// for checkedItem starts with none picked.
		builder.setSingleChoiceItems(itemsId, checkedItem, onClickListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * @param context
	 * @param iconId
	 * @param title
	 * @param items
	 * @param checkedItem
	 * @param onClickListener
	 * @param positiveTxt
	 * @param negativeTxt
	 * @param onClickListener2
	 * @param onClickListener3
	 * @return
	 */
	public static Dialog showSingleChoiceDialog(Context context, int iconId, String title, String[] items, int checkedItem, DialogInterface.OnClickListener onClickListener, String positiveTxt, String negativeTxt,
			DialogInterface.OnClickListener onClickListener2, DialogInterface.OnClickListener onClickListener3) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(negativeTxt)) {
			builder.setNegativeButton(negativeTxt, onClickListener3);
		}
		if (!TextUtils.isEmpty(positiveTxt)) {
			builder.setPositiveButton(positiveTxt, onClickListener2);
		}
		builder.setSingleChoiceItems(items, checkedItem, onClickListener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so showTipsDialog must run on
	 * a thread that has one, such as the main thread.
	 */
	private static class TipsHandler extends Handler {

		private AlertDialog dialog;
		private TextView tvCount;
		private int count;

		public TipsHandler(AlertDialog dialog, TextView tvCount, int count) {
			super();
			this.dialog = dialog;
			this.tvCount = tvCount;
			this.count = count;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Trace with count 3: the first message shows 3, then 2 and 1 each a second apart;
				// the fourth finds 0 and dismisses, about three seconds after show.
				if (count > 0) {
					// With a null tvCount the count drops once but no further message is sent, so
					// the dialog is never dismissed.
					if (tvCount != null) {
						tvCount.setText(String.valueOf(count));
						sendEmptyMessageDelayed(1, 1000);
					}
					count--;
				} else {
					dialog.dismiss();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param count
	 * @return
	 */
	public static Dialog showTipsDialog(Context context, String title, String content, int count) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tips_dialog, null);
		TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(content);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(view);
		AlertDialog dialog = builder.create();
		// A count of 0 or less hides the counter and starts no countdown, so the dialog stays
		// until closed by the user.
		if (count > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(String.valueOf(count));
			TipsHandler tipsHandler = new TipsHandler(dialog, tvCount, count);
			tipsHandler.sendEmptyMessage(1);
		} else {
			tvCount.setVisibility(View.GONE);
		}
		dialog.show();
		return dialog;
	}

	/**
	 * 显示吐司
	 * 
	 * @param context
	 * @param content
	 * @param duration
	 */
	public static void showToast(Context context, String content, int duration) {
		// Reuses the tips dialog layout as the toast view; its counter keeps the layout's default
		// visibility.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tips_dialog, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(content);
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}

}
