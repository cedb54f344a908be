/*
 * A Dialog whose cancel, for example by the back key, also finishes the owning
 * BusinessInfoActivity.
 */
package com.branevel.peiniang.activity.business;

import android.app.Dialog;
import android.content.Context;

class ExitOnCancelDialog extends Dialog {
    final BusinessInfoActivity activity;

    ExitOnCancelDialog(BusinessInfoActivity activity, Context context, int theme) {
        super(context, theme);
        this.activity = activity;
    }

    @Override
    public void cancel() {
        // The activity is finished first, and then the normal dialog cancel runs.
        activity.finish();
        super.cancel();
    }
}
