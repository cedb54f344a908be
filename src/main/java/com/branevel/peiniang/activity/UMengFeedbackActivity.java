/*
 * Shows a Umeng feedback conversation. The base activity calls findViews, prepareData and setViews
 * in turn, and setViews wires the title, the input, pull-to-refresh, the list and the click
 * handling. A background poll thread asks uiHandler for a conversation refresh every five seconds
 * while the screen is on. The running and screenOn flags are shared with the main thread under the
 * class monitor: the screen receiver wakes the thread and onDestroy stops it. FeedbackAdapter is
 * built with this activity, which supplies the FeedbackViewBinder row-binding and loading
 * callbacks.
 */
package com.branevel.peiniang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantador.lib.activity.KaleBaseActivity;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.feedback.FeedbackAdapter;
import com.branevel.peiniang.feedback.FeedbackViewBinder;
import com.branevel.peiniang.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UMengFeedbackActivity extends KaleBaseActivity implements
        View.OnClickListener, FeedbackViewBinder {

    /**
     * This is the what code the poll thread sends to uiHandler to request a conversation refresh.
     */
    public static final int MSG_REFRESH_CONVERSATION = 0;

    private SwipeRefreshLayout refreshLayout;
    ListView conversationList;
    private EditText inputBox;
    Button sendButton;
    private ImageView photoButton;

    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView titleSubView;

    FeedbackAdapter feedbackAdapter;

    /**
     * It is created during construction on the main thread, so its messages are handled there.
     */
    private Handler uiHandler = new FeedbackHandler(this);
    private ScreenStateReceiver screenReceiver;
    /**
     * The poll thread reads both flags. running is cleared in onDestroy, and screenOn follows the
     * screen broadcasts.
     */
    private boolean running = true;
    private boolean screenOn = true;
    /**
     * Two minutes; bindItem puts a time stamp between replies further apart than this.
     */
    public static final int TIME_GAP_SECONDS = 2 * 60;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.umeng_feedback_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void findViews() {
        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipe_container);

        conversationList = (ListView) getView(R.id.fb_conversation_listView);

        inputBox = (EditText) getView(R.id.inputBox_editText);
        sendButton = (Button) getView(R.id.sendMsg_button);
        photoButton = (ImageView) getView(R.id.sendPhoto_imageView);

        backLayout = (RelativeLayout) getView(R.id.rl_back);
        titleView = (TextView) getView(R.id.tv_title_name);
        titleSubView = (TextView) getView(R.id.tv_title_name2);
    }

    @Override
    protected void prepareData() {
        // This must exist before setViews, which binds the list to it.
        feedbackAdapter = new FeedbackAdapter(this);
    }

    @Override
    protected void setViews() {
        // This runs before setupClickListeners, so the send button's initial enabled state
        // reflects any prefilled text.
        initTitleAndInput();

        // registering screen on/off receiver
        registerScreenReceiver();

        // start Thread to poll for new message and update the adapter
        startMessagePolling();

        setupRefresh();
        setupList();
        setupInputWatcher();
        setupClickListeners();
    }

    @SuppressLint("NewApi")
    private void setupClickListeners() {
        backLayout.setOnClickListener(UMengFeedbackActivity.this);

        // The button is enabled only if the box already holds text, such as the prefilled line
        // from initTitleAndInput.
        sendButton.setEnabled(!inputBox.getText().toString().isEmpty());
        sendButton.setOnClickListener(UMengFeedbackActivity.this);
        photoButton.setOnClickListener(UMengFeedbackActivity.this);
    }

    private void setupInputWatcher() {
        inputBox.addTextChangedListener(new FeedbackTextWatcher(this));
    }

    @SuppressLint("NewApi")
    private void setupList() {
        conversationList.setDivider(null);
        // asBaseAdapter supplies the ListAdapter view of the feedback adapter. The other settings
        // drop dividers and overscroll, and scroll events go to FeedbackScrollListener.
        conversationList.setAdapter(feedbackAdapter.asBaseAdapter());
        conversationList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        conversationList.setOnScrollListener(new FeedbackScrollListener(this));
    }

    private void setupRefresh() {
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
            android.R.color.holo_green_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new FeedbackRefreshListener(this));
    }

    private void startMessagePolling() {
        // The thread is not kept. It stops on its own once onDestroy clears running.
        new Thread(new MessagePollTask()).start();
    }

    private void registerScreenReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void initTitleAndInput() {
        titleView.setText("用户反馈");
        titleSubView.setVisibility(View.GONE);

        Intent intent = getIntent();
        boolean isInformation = intent.getBooleanExtra("isInformation", false);
        // The box is prefilled only when isInformation is true: current city, brand name, business
        // name and an error suffix, joined with "-". A missing extra counts as false and leaves
        // the box empty.
        if (isInformation) {
            String brandName = intent.getStringExtra("brandName");
            String businessName = intent.getStringExtra("businessName");
            String placeHolder = AppGlobals.currentCity + "-" + brandName + "-"
                + businessName + "-" + "信息有误";

            inputBox.setText(placeHolder);
            Editable editable = inputBox.getText();
            // This moves the cursor to the end; for example, a 20-character line gives
            // setSelection(20).
            int position = editable.toString().length();
            inputBox.setSelection(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_back:
            finish();
            break;
        case R.id.sendPhoto_imageView:
            feedbackAdapter.pickImage();

            ListAdapter adapter = feedbackAdapter.asBaseAdapter();
            // Selecting the adapter's count moves the list to its end after the pick.
            conversationList.setSelection(adapter.getCount());
            break;
        case R.id.sendMsg_button:
            sendReply();
            break;

        default:
            break;
        }
    }

    private void sendReply() {
        String content = inputBox.getText().toString();
        // The box is cleared before the emptiness check. Empty text sends nothing, while
        // whitespace-only text is not empty for TextUtils.isEmpty and is sent.
        inputBox.getText().clear();

        if (!TextUtils.isEmpty(content)) {
            feedbackAdapter.sendReply(content, "text_reply");

            ListAdapter adapter = feedbackAdapter.asBaseAdapter();
            conversationList.setSelection(adapter.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the adapter after the base class has seen it.
        feedbackAdapter.onActivityResult(requestCode, resultCode, data);
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // wake up the polling thread
                synchronized (UMengFeedbackActivity.class) {
                    // Setting the flag and notifying under the same lock the poll thread waits on
                    // makes the woken thread see screenOn as true.
                    screenOn = true;
                    UMengFeedbackActivity.class.notify();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The poll thread sees this on its next pass and blocks in wait instead of
                // posting.
                screenOn = false;
            }
        }
    }

    class MessagePollTask implements Runnable {

        @Override
        public void run() {
            // Each pass either posts a refresh or blocks until notified, then sleeps five seconds.
            // With the screen on, the list is asked to refresh about every 5 s.
            while (running) {
                synchronized (UMengFeedbackActivity.class) {
                    if (screenOn) {
                        uiHandler.sendEmptyMessage(MSG_REFRESH_CONVERSATION);
                    } else {
                        try {
                            // wait releases the class lock, so the receiver and onDestroy can
                            // enter and notify.
                            UMengFeedbackActivity.class.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Sleeping outside the synchronized block keeps the lock free during the
                    // delay.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private int getMinScreenSize(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity
            .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int size;
        // Returns the shorter side: 1080×1920 and 1920×1080 both give 1080, and a square screen
        // gives its width.
        if (dm.widthPixels > dm.heightPixels) {
            size = dm.heightPixels;
        } else {
            size = dm.widthPixels;
        }
        return size;
    }

    @Override
    public void finish() {
        super.finish();
        // context is cast to Activity so the soft keyboard is hidden once finish is called.
        com.lantador.lib.util.ActivityTool.from((Activity) context).hideSoftInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        synchronized (UMengFeedbackActivity.class) {
            // Once running is false, the thread leaves the loop at its next check, after finishing
            // any five-second sleep in progress.
            running = false;
            UMengFeedbackActivity.class.notifyAll(); // a poll waiting for the screen ends too
        }
        // Unregisters the receiver registered in registerScreenReceiver.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemsLoaded(int loadedCount) {
        refreshLayout.setRefreshing(false);

        // With 5 loaded, position 4 is selected. Zero loaded gives -1, which shows the
        // reached-the-top toast and selects 0.
        int firstVisiblePosition = loadedCount - 1;
        if (firstVisiblePosition >= 0) {
            conversationList.setSelection(firstVisiblePosition);
        } else {
            ToastUtils.showToast(getApplicationContext(), "已经到头了");
            conversationList.setSelection(0);
        }
        // This is set after the selection, so from then on data changes keep the list scrolled to
        // the bottom.
        conversationList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    @Override
    public int getUserLayoutId() {
        return R.layout.umeng_feedback_user_reply;
    }

    @Override
    public void bindUserReply(View userReplyView,
            com.umeng.fb.model.Reply userReply) {

        TextView textView = (TextView) com.lantador.lib.ViewHolder.get(userReplyView,
            R.id.textMsg_textView);
        ImageView imageView = (ImageView) com.lantador.lib.ViewHolder.get(userReplyView,
            R.id.photoMsg_imageView);

        ImageView errorIcon = (ImageView) com.lantador.lib.ViewHolder.get(userReplyView,
            R.id.msg_error_imageView);
        ProgressBar sending = (ProgressBar) com.lantador.lib.ViewHolder.get(userReplyView,
            R.id.msg_progressBar);

        // content_type picks the visible view. Text shows the reply content. An image reply hides
        // the text, shows the image view and passes getMinScreenSize as a size argument. Audio and
        // unknown types leave visibility unchanged.
        switch (userReply.content_type) {
        case "text_reply":
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

            textView.setText(userReply.content);
            break;
        case "image_reply":
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            String imageUrl = com.umeng.fb.j.e.b(context, userReply.reply_id);
            com.umeng.fb.e.a_2.a()
                .a(imageUrl, imageView, getMinScreenSize(context));
            break;
        case "audio_reply":
            break;
        default:
            break;
        }

        // status drives the indicators: will_sent and sending show the spinner, not_sent shows the
        // error icon, and sent shows neither. Any other value leaves both as they were.
        switch (userReply.status) {
        case "will_sent":
        case "sending":
            sending.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);
            break;
        case "not_sent":
            sending.setVisibility(View.GONE);
            errorIcon.setVisibility(View.VISIBLE);
            break;
        case "sent":
            sending.setVisibility(View.GONE);
            errorIcon.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public int getDevLayoutId() {
        return R.layout.umeng_feedback_dev_reply;
    }

    @Override
    public void bindDevReply(View devReplyView, com.umeng.fb.model.Reply devReply) {
        TextView textView = (TextView) com.lantador.lib.ViewHolder.get(devReplyView, R.id.dev_textMsg_textView);
        textView.setText(devReply.content);
    }

    @Override
    public void bindItem(View msgTimeView,
        com.umeng.fb.model.Reply currentMsg, com.umeng.fb.model.Reply nextMsg) {
        // Without a following message there is no gap to measure, and the stub is left untouched.
        if (nextMsg == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) com.lantador.lib.ViewHolder.get(msgTimeView, R.id.msg_time_viewStub);
        // The stamp belongs to nextMsg and appears only when the gap exceeds 120 000 ms. For
        // example, 10:00 followed by 10:03 gives 180 000, so the later time is shown as MM-dd
        // HH:mm. A gap of exactly two minutes shows no stamp.
        if (nextMsg.created_at - currentMsg.created_at > TIME_GAP_SECONDS * 1000) {
            // Making a ViewStub visible inflates its layout, which is why the time TextView is
            // looked up only after this call.
            viewStub.setVisibility(View.VISIBLE);
            TextView timeView = (TextView) com.lantador.lib.ViewHolder.get(msgTimeView, R.id.msg_Time_TextView);

            Date date = new Date(nextMsg.created_at);
            String dateFormat = "MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            timeView.setText(sdf.format(date));
        } else {
            viewStub.setVisibility(View.GONE);
        }
    }
}
