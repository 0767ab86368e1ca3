package com.seltetor.sdk;

import com.seltetor.R;
import com.seltetor.fragments.MainActivity;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * Callback that tells the guest about a failed call: the progress dialog is closed and the message
 * is shown.
 */
public abstract class DefaultHttpCallback implements HttpCallback {

    /**
     * Subclasses implement only onSuccess; every failure, whatever its code, gets this dialog.
     */
    @Override
    public void onFailure(int code, String description) {
        Progresser.close();
        Prompt.showDialog(MainActivity.mainActivityInstance,
                MainActivity.mainActivityInstance.getString(R.string.prompt_failed), description);
    }
}
