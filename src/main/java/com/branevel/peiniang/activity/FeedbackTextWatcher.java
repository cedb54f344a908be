/*
 * Keeps the feedback send button enabled only while the input box holds text.
 */
package com.branevel.peiniang.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
    final UMengFeedbackActivity feedbackActivity;

    FeedbackTextWatcher(UMengFeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @SuppressLint("NewApi")
    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of zero counts as empty. A single space enables the button, and deleting
        // the last character disables it again.
        boolean isEmpty = s.toString().isEmpty();
        feedbackActivity.sendButton.setEnabled(!isEmpty);
    }
}
