/*
 * Shows a share-ride request in a dialog with a single OK button, built on TwoButtonActionDialog
 * with the left button hidden by its null text. The message is a format string filled with the
 * passenger name, pickup and destination addresses. OK only dismisses the dialog.
 */
package com.go247.dialogs;

import android.app.Activity;
import android.view.View;

import com.go247.R;
import com.go247.model.ShareRideTourModel;

/**
 * A new share-ride request: the passenger, pickup and destination.
 */
public class ShareRidesNewJobDialog extends TwoButtonActionDialog {

    public ShareRidesNewJobDialog(Activity activity, ShareRideTourModel shareRideTourModel) {
        super(activity, null, activity.getString(R.string.ok),
                activity.getString(R.string.share_ride_request_format, shareRideTourModel.getPassengerName(),
                        shareRideTourModel.getSourceAddress(), shareRideTourModel.getDestinationAddress()),
                null, null);
        rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
