/*
 * Feeds a ListView with the newest visibleCount replies of the default feedback conversation,
 * picks a developer or user row layout for each reply and hands every row to a FeedbackViewBinder
 * to render. The binder must also be the Context, and it must be the Activity when images are
 * picked. The conversation's change listener and the listener of each sync both call
 * notifyDataSetChanged, so new replies redraw the list. loadMore widens the window by pageSize,
 * and sendReply widens it by one and then syncs. An image reply passes through pickImage,
 * onActivityResult and an async save, then reaches sendReply with the saved file name.
 */
package com.branevel.peiniang.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.fb.model.Reply;

import java.util.List;
import java.util.UUID;

/**
 * The provided implementation of BaseAdapter. You need to bind it to a List
 * View to let it dynamically renders the feedback conversion on your list view,
 * and use {@link FeedbackViewBinder#bindItem}, {@link FeedbackViewBinder#bindDevReply},
 * {@link FeedbackViewBinder#bindUserReply} to bind your own view renderer and
 * implement rendering yourself. Multiple view approach is used.
 */
public class FeedbackAdapter extends BaseAdapter {
    /**
     * Type ids are 0 and 1, so they stay within 0 to VIEW_TYPE_COUNT - 1, the range that
     * getViewTypeCount declares.
     */
    private static final int VIEW_TYPE_DEV = 1;
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * onActivityResult matches this code to recognise the picker's result.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private final String tag = this.getClass().getSimpleName();

    private Context context;
    // The conversation.
    private com.umeng.fb.model.Conversation conversation;

    // Max data to show on ListView.
    private int pageSize = 10;
    /**
     * Number of newest replies shown. getCount and getReplyIndex lower it to the reply count, and
     * loadMore and sendReply raise it.
     */
    private int visibleCount = 10;

    // The render.
    private FeedbackViewBinder itemRenderer;

    public FeedbackAdapter(FeedbackViewBinder renderer) {
        // This cast throws ClassCastException unless the binder is also a Context.
        context = (Context) renderer;

        itemRenderer = renderer;

        // Init the conversation.
        conversation = new com.umeng.fb.FeedbackAgent(context).getDefaultConversation();
        // Set refresh listener for auto-refresh.
        conversation.setOnChangeListener(new AdapterRefreshListener(
                this));
    }

    // The count is initialized to pageSize (10 default) if data is more than 10.
    // Two behaviors as follows:
    // 1. (VisibleCount is 10 and Data is 13) --> display last 10 items.
    // 2. (VisibleCount is 13 and Data is 16) --> display last 13 items.

    @Override
    public int getCount() {
        int conversationSize = conversation.getReplyList().size();

        if (conversationSize < visibleCount) {
            // We have fewer conversation items than needed.
            visibleCount = conversationSize;
        }

        return visibleCount;
    }

    private int getReplyIndex(int position) {
        int conversationSize = conversation.getReplyList().size();

        if (conversationSize < visibleCount) {
            // We have fewer conversation items than needed.
            visibleCount = conversationSize;
        }

        // Maps a row to a reply inside the newest window. With 13 replies and visibleCount 10,
        // rows 0 to 9 map to replies 3 to 12.
        return conversationSize - visibleCount + position;
    }

    @Override
    public Object getItem(int position) {
        final int pos = getReplyIndex(position);
        Reply item = conversation.getReplyList().get(pos);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is the reply's index in the full list, so it shifts when visibleCount changes.
        return getReplyIndex(position);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        final int pos = getReplyIndex(position);

        int type = VIEW_TYPE_USER;
        Reply item = conversation.getReplyList().get(pos);
        // Any other type, such as new_feedback, keeps the user type, which matches the layout
        // getView inflates for it.
        if (item.type.equals("dev_reply")) {
            type = VIEW_TYPE_DEV;
        } else if (item.type.equals("user_reply")) {
            type = VIEW_TYPE_USER;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取需要绑定数据的是哪个数据
        final int pos = getReplyIndex(position);

        View view = convertView;
        // 获取到该条目的数据
        Reply item = conversation.getReplyList().get(pos);

        // ListView hands back a recycled view of the same type that getItemViewType reports, so
        // only a fresh row needs inflating.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (item.type) {
                case "dev_reply":
                    view = inflater.inflate(itemRenderer.getDevLayoutId(),
                            null);
                    break;
                case "user_reply":
                case "new_feedback":
                    view = inflater.inflate(itemRenderer.getUserLayoutId(),
                            null);
                    break;
            }
        }

        if (item.type.equals("user_reply") || item.type.equals("new_feedback")) {
            itemRenderer.bindUserReply(view, item);
        } else if (item.type.equals("dev_reply")) {
            itemRenderer.bindDevReply(view, item);
        }

        Reply nextItem = null;
        // nextItem is the reply that follows in the whole list. It is null only for the newest
        // reply.
        if ((pos + 1) < conversation.getReplyList().size()) {
            nextItem = conversation.getReplyList().get(pos + 1);
        }

        itemRenderer.bindItem(view, item, nextItem);

        return view;
    }

    public void loadMore() {
        int offset = pageSize;

        int dataSize = conversation.getReplyList().size();

        // Caps the step so the window never passes the data. With pageSize 10, 10 visible and 16
        // replies, offset becomes 6 and visibleCount becomes 16, and the binder is told that 6
        // rows were added.
        if ((visibleCount + offset) >= dataSize) {
            offset = dataSize - visibleCount;
        }

        visibleCount += offset;
        this.notifyDataSetChanged();
        itemRenderer.onItemsLoaded(offset);
    }

    public void pickImage() {
        // The Activity cast needs the binder to be an Activity, and that Activity's
        // onActivityResult has to forward to this adapter's onActivityResult.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            // Stops without saving when this check on the picked Uri fails.
            if (!ImageSaver.a(
                    this.context, uri)) {
                return;
            }
            // A random name keeps each saved image apart. The same name later becomes the content
            // of the image reply.
            String filename = "R" + UUID.randomUUID().toString();
            ImageSaver.saveImageAsync(context,
                    data.getData(), filename, new ImageReplyHandler(this));
        }
    }

    public void sendReply(String content, String type) {
        if (type.equals("text_reply")) {
            conversation.addUserReply(content);
        } else if (type.equals("image_reply")) {
            conversation.addUserReply("", content, "image_reply", -1f);
        } else if (type.equals("audio_reply")) {
            // Audio replies are ignored.
        }

        // Widens the window by one so the reply just added shows up next to the earlier ones.
        visibleCount++;

        refreshConversation();
    }

    public void refreshConversation() {
        // A new listener for each sync refreshes the list once replies arrive or are sent.
        conversation.sync(new ConversationListener(this));
    }

    public void setVisibleCount(int vc) {
        visibleCount = vc;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public BaseAdapter asBaseAdapter() {
        return this;
    }


}
