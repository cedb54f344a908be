/*
 * Saves a picked image off the main thread and, on success, sends a Message carrying the file name
 * to the given Handler. A failed save sends nothing. doInBackground hands the work to
 * saveInBackground, which calls ImageSaver.saveImage, and onPostExecute hands the result to
 * onSaveComplete on the main thread, so subclasses can override either step.
 */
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

    ImageSaveTask(final Context context, final Uri uri, final String fileName,
            final Handler handler) {
        this.context = context;
        this.uri = uri;
        this.fileName = fileName;
        this.handler = handler;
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
            // obj carries the file name, which the handler turns into an image reply.
            completeMessage.obj = fileName;
            handler.sendMessage(completeMessage);
        }
    }

}
