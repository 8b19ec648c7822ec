/*
 * Runs one sync action on an AsyncTask. runSync() creates a SyncWorker for the signed-in user,
 * seeds it with etag, last-modified and offset strings from the arguments, and calls the fetch
 * method chosen by the action code. The worker is kept on the task so that cancelling the task
 * also cancels the worker's pending request. On completion, handleResult() notifies plan observers
 * after actions 3 and 4. When action 1 returns an error of 1007, it opens DialogActivity with
 * ReLoginDialogFragment.
 */
package com.eldano.sportsman.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.ui.activity.DialogActivity;
import com.eldano.sportsman.ui.dialog.ReLoginDialogFragment;
import com.eldano.sportsman.util.ErrorReporter;

@SuppressWarnings("unchecked")
class SyncTask extends AsyncTask<Void, Void, Bundle> {

    final SyncService service;

    /**
     * Chooses the fetch: 0 for the user, 1 for plans, 3 for records, 4 for the total. Any other
     * value runs no fetch and yields null.
     */
    private int action;

    private Bundle args;

    private Messenger replyTo;

    /**
     * Assigned only inside runSync(). If no user name is known, it stays null and cancelling has
     * no request to stop.
     */
    private SyncWorker worker;

    SyncTask(SyncService service, int action, Bundle args, Messenger replyTo) {
        this.service = service;
        this.replyTo = replyTo;
        this.action = action;
        this.args = args;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        this.handleResult(result);
    }

    protected void handleResult(Bundle result) {
        super.onPostExecute(result);

        // After a record or total sync, observers of the plan table are notified, because
        // saveRecords writes plan rows and the home list shows the total next to them.
        if (this.action == 3 || this.action == 4) {
            this.service.getContentResolver().notifyChange(PlanColumns.contentUri, null);
        }

        // result is often null: fetchPlans() returns null on status 200 and on exceptions. The
        // check lets those cases pass without reading the bundle.
        if (this.action == 1 && null != result
                && 1007 == result.getInt("error")) {
            Intent intent = new Intent(this.service, DialogActivity.class);
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android rejects the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragmentname", ReLoginDialogFragment.class.getName());
            this.service.startActivity(intent);
        }
    }

    @Override
    protected void onCancelled(Bundle bundle) {
        handleCancel(bundle);
    }

    protected void handleCancel(Bundle result) {
        super.onCancelled(result);
        if (null != this.worker) {
            this.worker.cancelRequest();
        }
    }

    @Override
    protected Bundle doInBackground(Void... args) {
        return this.runSync(args);
    }

    protected Bundle runSync(Void... args) {
        Bundle data = null;
        try {
            // Without a user name, no worker is created and the task returns null.
            if (null != MyApplication.getInstance().getUserName()) {
                this.worker = new SyncWorker(this.service);
                // Missing arguments, or missing keys inside them, become empty strings, so
                // runSync() never hands null to these setters.
                if (null == this.args) {
                    this.worker.setEtag("");
                    this.worker.setLastModify("");
                    this.worker.setOffset("");
                } else {
                    Bundle arguments = this.args;
                    String etag = arguments.getString("etag");
                    if (null == etag) {
                        etag = "";
                    }
                    this.worker.setEtag(etag);
                    String lastModify = arguments.getString("lastmodify");
                    if (null == lastModify) {
                        lastModify = "";
                    }
                    this.worker.setLastModify(lastModify);
                    String offset = arguments.getString("offset");
                    if (null == offset) {
                        offset = "";
                    }
                    this.worker.setOffset(offset);
                }

                switch (this.action) {
                    case 0:
                        data = this.worker.fetchUser();
                        break;
                    case 1:
                        // The plan fetch ignores the etag argument and uses the stored "etagplan"
                        // preference, which fetchPlans() rewrites after each 200 response.
                        String etag = MyApplication.getInstance().getUserPref("etagplan");
                        this.worker.setEtag(etag);
                        data = this.worker.fetchPlans();
                        break;
                    case 3:
                        data = this.worker.fetchRecords();
                        break;
                    case 4:
                        data = this.worker.fetchTotal();
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside the worker, is reported and leaves the
            // result null.
            ErrorReporter.report(e);
        }
        return data;
    }
}
