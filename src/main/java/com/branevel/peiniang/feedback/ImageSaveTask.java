package com.branevel.peiniang.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

class ImageSaveTask extends AsyncTask<Void, Void, Boolean> {

    private final Uri uri;
    private final Context context;
    private final String fileName;
    private final Handler handler;

    ImageSaveTask(final Context c, final Uri u, final String fileName,
            final Handler h) {
        this.context = c;
        this.uri = u;
        this.fileName = fileName;
        this.handler = h;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPostExecute(final Boolean saveResult) {
        onSaveComplete(saveResult);
    }

    protected Boolean saveInBackground(Void... params) {
        return ImageSaver.saveImage(this.context, this.uri,
                this.fileName);
    }

    protected void onSaveComplete(final Boolean saveResult) {
        super.onPostExecute(saveResult);
        // send message to indicate the save complete.
        if (saveResult) {
            Message completeMessage = new Message();
            completeMessage.obj = fileName;
            handler.sendMessage(completeMessage);
        }
    }

}
