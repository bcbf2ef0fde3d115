/*
 * Shows feedback entries and their replies as a conversation and lets the user send more. initView
 * starts findFeedbackList, whose result showFeedbackTalk draws before the view scrolls to the
 * bottom. Tapping send posts the text through sendFeedbackContent; on success the input is cleared
 * and the whole list is reloaded. Both requests run on an IO thread and deliver results or error
 * toasts on the main thread.
 */
package com.dorvono.peacebox.ui.activities;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.base.BaseActivity;
import com.dorvono.peacebox.bean.Feedback;
import com.dorvono.peacebox.retrofit.RxHelper;
import com.dorvono.peacebox.retrofit.RxSubscriber;
import com.dorvono.peacebox.retrofit.ServiceApi;
import com.dorvono.peacebox.ui.customview.CornerImageView;
import com.dorvono.peacebox.utils.BitmapUtil;
import com.dorvono.peacebox.utils.CheckUtils;
import com.dorvono.peacebox.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @BindView(R.id.my_title_back)
    ImageView myTitleBack;
    @BindView(R.id.my_title)
    TextView myTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.layout_feedback)
    LinearLayout layoutFeedback;
    @BindView(R.id.layout_talk)
    LinearLayout layoutTalk;
    @BindView(R.id.feedback_scrollView)
    ScrollView feedbackScrollView;
    private LayoutInflater mInflater;
    /**
     * Used only to defer the scroll after the rows are rebuilt.
     */
    Handler mHandler = new Handler();
    /**
     * Time stamps for entries and replies as month-day and 24-hour time; used only from
     * main-thread callbacks.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        myTitle.setText("意见反馈");
        myTitleBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // mInflater is assigned after the request starts; this works because the result is
        // delivered through the main-thread scheduler and so can only arrive after initView
        // returns.
        findFeedbackList();
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public void initData() {

    }

    private void sendFeedbackContent() {      //发送反馈内容
        // Sends the raw text; onClick has already rejected empty input.
        ServiceApi
                .createFeedback(etContent.getText().toString())
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Object>handleResult(Object.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Object>(mActivity) {
                    @Override
                    protected void _onNext(Object o) {
                        // On success the input is cleared and the list reloaded, so the new entry
                        // appears from the server's copy.
                        etContent.setText("");
                        findFeedbackList();


                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);

                    }
                });

    }


    final void findFeedbackList() {      //用户查看反馈列表
        ServiceApi
                .findFeedbackList()
                .subscribeOn(Schedulers.io())
                .compose(RxHelper.<Feedback>handleList(Feedback.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<Feedback>>(mActivity) {
                    @Override
                    protected void _onNext(List<Feedback> feedbackList) {
                        showFeedbackTalk(feedbackList);

                        // The scroll is posted so it runs after this callback returns rather than
                        // while the rows are still being added.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                feedbackScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.toastShort(message, mActivity);
                    }
                });
    }


    /**
     * Rebuilds the conversation from scratch: all rows are removed first, so reloads never
     * duplicate, and each entry adds one user row followed by its replies in list order. An empty
     * list leaves the area empty.
     */
    final void showFeedbackTalk(List<Feedback> feedbackList) {       //意见反馈对话
        layoutTalk.removeAllViews();
        for (Feedback f : feedbackList) {
            if (feedbackList.size() > 0) {          // 提交的反馈
                View v = mInflater.inflate(R.layout.item_feedback_talk, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvUserTalk = (TextView) v.findViewById(R.id.tv_user_talk);
                CornerImageView ivPortrait = (CornerImageView) v.findViewById(R.id.uer_head_portrait);
                String headerImg = App.getInstance().getAppUser().getHeaderImg();
                // The default portrait is set first and replaced only when the user has a header
                // image, loaded as an 88x88 thumbnail.
                ivPortrait.setImageResource(R.mipmap.ic_my_user);
                if (headerImg != null) {
                    BitmapUtil.loadBitmap(mActivity, headerImg + BitmapUtil.getEndThumbnail(88, 88), ivPortrait, R.mipmap.ic_my_user, "");
                }
                TextView tvUserTalkTime = (TextView) v.findViewById(R.id.tv_feedback_item_time);
                tvUserTalkTime.setText(format.format(f.getCreateTime()));
                tvUserTalk.setText(f.getFeedbackContent());
                layoutTalk.addView(v, params);
            }
            // getFeedbackReplyList must return a list, even an empty one, because its size is read
            // directly.
            List<Feedback.FeedbackReplyListBean> replyList = f.getFeedbackReplyList();
            int replyCount = replyList.size();
            for (int j = 0; j < replyCount; j++) {
                View replyView = mInflater.inflate(R.layout.item_feedback, null);
                LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tvReply = (TextView) replyView.findViewById(R.id.tv_talk);
                TextView tvReplyTime = (TextView) replyView.findViewById(R.id.tv_feedback_time);
                tvReplyTime.setText(format.format(replyList.get(j).getCreateTime()));
                tvReply.setText(replyList.get(j).getReplyContent());
                layoutTalk.addView(replyView, replyParams);
            }
        }


    }


    @Override
    public void onClick(View view) {
        // Back closes the screen; send only goes out when CheckUtils.isEmptyStr reports the text
        // as non-empty, otherwise a toast asks for content.
        switch (view.getId()) {
            case R.id.my_title_back:
                finish();
                break;
            case R.id.tv_send:
                if (!CheckUtils.isEmptyStr(etContent.getText().toString())) {
                    sendFeedbackContent();

                } else {
                    ToastUtil.toastShort("输入内容不能为空", mActivity);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
