/*
 * Base subscriber for requests that can show a loading dialog from onStart until onCompleted or
 * onError. It turns any error into a display message for _onError and forwards each item to
 * _onNext, so subclasses implement only those two hooks.
 */
package com.dorvono.peacebox.retrofit;

import android.app.Activity;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.ui.customview.MLoadingDialog;
import com.dorvono.peacebox.ui.customview.NoticeDialog;
import com.dorvono.peacebox.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {

	private Activity activity;
	private String msg;
	private boolean showDialog;
	private MLoadingDialog dialog;
	NoticeDialog noticeDialog;

	public RxSubscriber(Activity mActivity) {
		this(mActivity,"",false);
	}

	public RxSubscriber(Activity mActivity, String msg, boolean showDialog) {
		this.activity = mActivity;
		this.msg = msg;
		this.showDialog = showDialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (showDialog) {
			dialog = new MLoadingDialog();
			dialog.setMsg(msg);
			// Needs a non-null activity whenever showDialog is true.
			dialog.show(activity.getFragmentManager(), "");
		}
	}

	@Override
	public void onCompleted() {
		if (hasDialog()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
		// Connectivity is checked first, so while offline every error, whatever its type, gets the
		// network message.
		if (!DeviceUtil.isConnected()) {
			_onError("网络连接失败，请检查您的网络");
		} else if (e instanceof ServerException) {
			// Expects "code;text"; text keeps any later ';', e.g. "100000;a;b" gives code
			// "100000", text "a;b", and "100000;" gives an empty text. A message without ';' is
			// all text.
			String[] errors = e.getMessage().split(";", 2);
			if (errors.length < 2) {
				errors = new String[]{"", e.getMessage()};
			}
			// For code 100000 the text goes to a notice dialog on the last activity in the app's
			// list and is then cleared, so _onError gets an empty string. If that lookup throws,
			// for example on an empty list, the text is still passed on.
			if ("100000".equals(errors[0])){  // 在最上层的界面弹出提示框
				try {
					List<WeakReference<Activity>> mActivities = App.getInstance().getmActivities();
					showDialog(mActivities.get(mActivities.size() - 1).get(), errors[1]);
					errors[1] = "";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			_onError(errors[1]);
		} else if (e instanceof HttpException) {
			int code = ((HttpException) e).code();
			if (code == 404) {
				_onError("找不到服务器");
			} else {
				_onError("请求失败，请稍后再试...");
			}
		} else {
			_onError("请求失败，请稍后再试...");
		}
		if (hasDialog()) {
			dialog.dismiss();
		}
	}

	private void showDialog(Activity activity, String msg) {

		// The listener reads the field, which holds the latest dialog, to dismiss it.
		noticeDialog = new NoticeDialog(activity, new NoticeDialog.onBtnClickListener() {
			@Override
			public void onSure() {
				noticeDialog.dismiss();
			}
		}, msg, "");
		noticeDialog.setCancelable(false);
		noticeDialog.show();
	}

	protected abstract void _onError(String message);
	protected abstract void _onNext(T t);

	@Override
	public void onNext(T t) {
		_onNext(t);
	}

	private boolean hasDialog() {
		// dialog is set only in onStart when showDialog is true, so this also covers a terminal
		// event before onStart.
		return showDialog && dialog != null;
	}
}
