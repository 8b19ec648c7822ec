/*
 * Logs in, seeds the local plan table from bundled courses, uploads that plan, and on success
 * saves the session and restarts into the main screen. backgroundWork runs login, which waits on a
 * latch for the login response, then parses the course list, inserts each course through the
 * content resolver and PUTs the plan, waiting again. callback hands the FeedItem to onLoginResult,
 * which also reads the statusCode field that login wrote.
 */
package com.eldano.sportsman.ui.home;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.AsyncRequest;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.course.CourseInfo;
import com.eldano.sportsman.network.plan.PlanEntries;
import com.eldano.sportsman.network.plan.PutPlanRequest;
import com.eldano.sportsman.network.user.FeedItem;
import com.eldano.sportsman.network.user.request.LoginRequest;
import com.eldano.sportsman.ui.activity.MainTabActivity;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DesUtils;
import com.eldano.sportsman.util.PhoneUtils;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.toast.ToastHelper;
import com.eldano.sportsman.toast.TipToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends CocoTask {

    final LastFragment owner;

    private String userName;

    private String source;

    private int statusCode;

    /**
     * Volatile so a cancel on another thread sees the request that login stored.
     */
    private volatile AsyncRequest activeRequest;

    @Override
    public Object backgroundWork() {
        return login();
    }

    @Override
    public void callback(Object result) {
        onLoginResult((FeedItem) result);
    }


    LoginTask(LastFragment owner, String userName, String type, String source) {
        this.owner = owner;
        this.userName = userName;
        this.source = source;
    }

    @Override
    public void cancel() {
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
        super.cancel();
    }

    /**
     * Uploads the plan entries with the session token as a PUT and blocks the calling thread for
     * at most 15 seconds on the latch handed to the request.
     */
    private void putPlan(PlanEntries planEntries, String token) throws InterruptedException, JSONException, IOException {
        CountDownLatch doneSignal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        PutPlanRequest putPlanRequest = new PutPlanRequest("https://api.fitness.example:443/v2", doneSignal, token);
        connector.setHeaders(putPlanRequest.createHeaders());
        connector.enqueue(putPlanRequest.buildUrl(null), putPlanRequest.buildBody(planEntries), HttpMethod.HttpPut, putPlanRequest.getHandler());
        doneSignal.await(15L, TimeUnit.SECONDS);
    }

    private void syncCourses(SparseArray<CourseInfo> courses, String token) throws InterruptedException, JSONException, IOException {
        if (courses == null) {
            return;
        }
        Uri uri;
        int size = courses.size();
        // Courses other than level 1 take consecutive sort indexes starting here, while level 1
        // courses all get 0. Example: a next index of 5 and levels 2, 1, 3 yield sindex 5, 0, 6.
        int index = CursorUtils.getNextSortIndex(owner.context);
        PlanEntries planEntries = new PlanEntries();
        for (int i = 0; i < size; i++) {
            // SparseArray.get(i) looks up by key; login puts keys 0 to size-1, so this walks them
            // in order.
            CourseInfo info = courses.get(i);
            uri = PlanColumns.contentUri;
            ContentValues values = new ContentValues();
            values.put("id", info.title);
            values.put("name", info.summary);
            values.put("type", info.level);
            values.put("video", info.videoUrl);
            if (info.level == 1) {
                values.put("cover", info.imageUrl);
                values.put("sindex", 0);
                owner.context.getContentResolver().insert(uri, values);
            } else {
                values.put("cover", info.imageUrl);
                values.put("sindex", index);
                // The index only advances when the insert returned a row URI, so a failed insert
                // leaves no gap.
                if (owner.context.getContentResolver().insert(uri, values) != null) {
                    index++;
                }
            }
            // Plan types: level 1 is long, 2 is group, anything else is short; the id list is kept
            // parallel to the type list.
            if (info.level == 1) {
                planEntries.addType("long");
            } else if (info.level == 2) {
                planEntries.addType("group");
            } else {
                planEntries.addType("short");
            }
            planEntries.addId(info.title);
        }
        putPlan(planEntries, token);
    }

    public FeedItem login() {
        // The latch is given to the request; this thread waits on it for at most 20 seconds, then
        // reads the result and status either way.
        CountDownLatch doneSignal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        LoginRequest loginRequest = new LoginRequest("https://api.fitness.example:443/v1", doneSignal);
        connector.setHeaders(loginRequest.getHeaders());
        FeedItem item = null;
        try {
            activeRequest = connector.enqueue(loginRequest.buildUrl(null),
                    loginRequest.buildRequestJson(userName, "", source),
                    HttpMethod.HttpPost,
                    loginRequest.getHandler());
            doneSignal.await(20L, TimeUnit.SECONDS);
            item = loginRequest.getResult();
            statusCode = loginRequest.getStatusCode();
            if (item != null) {
                // The course list is a bundled JSON array of objects with id, name, cover and
                // type, mapped onto CourseInfo title, summary, imageUrl and level.
                String response = owner.getResources().getString(R.string.nativecourse);
                JSONArray courses = new JSONArray(response);
                SparseArray<CourseInfo> courseInfos = new SparseArray<CourseInfo>();
                for (int i = 0; i < courses.length(); i++) {
                    CourseInfo info = new CourseInfo();
                    JSONObject obj = courses.getJSONObject(i);
                    info.title = obj.getString("id");
                    info.summary = obj.getString("name");
                    info.imageUrl = obj.getString("cover");
                    info.level = obj.getInt("type");
                    courseInfos.put(i, info);
                }
                // Runs inside the same try, so a failure during course sync is reported but the
                // already received item is still returned and the login proceeds.
                syncCourses(courseInfos, item.getSessionToken());
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (InterruptedException e) {
            ErrorReporter.report(e);
        }
        return item;
    }

    public void onLoginResult(FeedItem feedItem) {
        super.callback(feedItem);
        // Only a non-null item with status 200 or 201 counts as success; otherwise the error-code
        // toast helper runs.
        if (feedItem != null && (statusCode == HttpStatus.SC_OK ||
                statusCode == HttpStatus.SC_CREATED)) {
            String token = feedItem.getSessionToken();  // 第一个参数为token
            String userId = feedItem.getUserId();  // 第三个参数为id
            MyApplication app = MyApplication.getInstance();
            app.getAppPrefs().edit().putString("user", userName).commit();
            app.setUserName(userName);
            // The stored token is encrypted with the first eight characters of the device id as
            // the key; a device id shorter than eight characters makes substring throw.
            String sessionToken = DesUtils.encrypt(token,
                    PhoneUtils.getDeviceId(owner.context.getApplicationContext()).substring(0, 8));
            SharedPreferences prefs = app.getUserPrefs();
            prefs.edit().putString("sessiontoken", sessionToken)
                    .putString("userid", userId)
                    .putString("time", feedItem.getCreatedAt())
                    .putString("source", source).commit();
            Intent intent = new Intent(owner.context.getApplicationContext(), MainTabActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK with CLEAR_TASK starts the main screen as a fresh task and removes the
            // current stack; finishing the activity afterwards closes this screen too.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.startActivity(intent);
            owner.getActivity().finish();
        } else {
            // The generic login-failed toast is added only when showErrorCode returns true.
            if (ToastHelper.showErrorCode(owner.context.getApplicationContext(), statusCode)) {
                TipToast.makeTextFromResId(owner.context.getApplicationContext(),
                        R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
