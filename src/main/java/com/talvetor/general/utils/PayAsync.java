/*
 * Wraps AsyncTask with a progress dialog that appears as soon as the task is constructed.
 * doInBackground runs the subclass's doBack and captures any exception. onPostExecute, on the main
 * thread, routes the outcome to the ITaskResult listener and closes the dialog. Set the listener
 * before the task completes.
 */
package com.talvetor.general.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class PayAsync<E> extends AsyncTask<E, E, E> {
    private ITaskResult<E> mTaskResult;
    private ProgressDialog progressDialog;
    private Activity mContext;
     private boolean isShowDialog = true;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask makes the write visible to
     * that main-thread callback.
     */
    private Exception mException;

    public PayAsync(Activity context) {
        this.mContext = context;
        // The dialog is shown during construction, so the task must be created on a thread that
        // can show UI, normally the main thread.
        showProgressDialog();
    }

    public void setTaskResultListener(ITaskResult<E> taskResult) {
        this.mTaskResult = taskResult;
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        } else {
            progressDialog.dismiss();
        }
        // A touch outside the dialog does not dismiss it, so the user cannot close it that way
        // while the work runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public abstract E doBack() throws Exception;

    protected void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    protected void onSuccess(E result) throws Exception {
        if (mTaskResult != null) {
            dismissProgressDialog();
            mTaskResult.onSuccess(result);
        }
    }

    protected void onException(Exception e) throws RuntimeException {
        e.printStackTrace();
        dismissProgressDialog();
        if (mTaskResult != null) {
            mTaskResult.onException(e);
        }
    }

    @Override
    protected E doInBackground(E... params) {
        try {
            return doBack();
        } catch (Exception e) {
            // The exception is kept and null returned, so the failure is reported from
            // onPostExecute on the main thread rather than here.
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(E e) {
        // A stored exception comes first, then a non-null result goes to onSuccess. A null result
        // with no exception only closes the dialog. Anything the listener throws is passed to
        // onException.
        try {
            if (mException != null)
                onException(mException);
            else if (e != null)
                onSuccess(e);
            else
                dismissProgressDialog();
        } catch (Exception ex) {
            onException(ex);
        }
    }
}
