/*
 * Shows one action group's detail header above its list of exercises, and downloads the exercise
 * videos before a workout can start. Two loaders read the local provider, id 20 for the group
 * detail and id 41 for the exercise rows, and each is destroyed after its first delivery. When no
 * fetch is pending, loader 20's delivery also starts an ActionInfoLoadTask. A bound download
 * service, held in downloadController, takes add and cancel requests for each exercise video, and
 * a receiver for the service's UPDATE action is registered between onStart and onStop.
 * downloadStatus, mirrored in the plan table's status column, decides whether the start button
 * downloads videos or opens ExerciseActionActivity.
 */
package com.eldano.sportsman.ui.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.ActgroupColumns;
import com.eldano.sportsman.data.PlanColumns;
import com.eldano.sportsman.data.SectionsColumns;
import com.eldano.sportsman.network.HttpClientFactory;
import com.eldano.sportsman.network.course.ActionDetail;
import com.eldano.sportsman.network.course.DownloadItem;
import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.service.DownloadServiceImpl;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.activity.adapter.ExerciseAdapter;
import com.eldano.sportsman.ui.dialog.ConfirmDialogFragment;
import com.eldano.sportsman.ui.dialog.UpdateDialog;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DensityUtil;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldano.sportsman.download.StorageUtils;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.widget.fader.HeaderFader;
import com.eldano.sportsman.widget.image.ViewImageTarget;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener
{
    /**
     * Also serves as the preference key for the first-use prompt, where a stored 0 means the
     * prompt is still shown.
     */
    private static final String TAG = ActionInfoActivity.class.getSimpleName();
    String actionId;
    ListView listView;
    ProgressBar progressBar;
    private ImageView promptView;
    private HeaderFader headerFader;
    View headerView;
    private View titleView;
    private String actionName;
    private String coverUrl;
    /**
     * Calories and rest interval are filled by showDetail; restInterval stays 0 until then, and
     * the start button ignores taps while it is 0.
     */
    int calories;
    int restInterval;
    ExerciseAdapter adapter;
    /**
     * Current header scroll offset, kept by applyScroll in the range [-maxScroll, 0].
     */
    private int scrollOffset;
    /**
     * Scroll distance for the title fade, 320 dp converted to pixels in initViews.
     */
    int maxScroll;
    /**
     * At most one detail fetch at a time; onPause cancels and clears it.
     */
    private ActionInfoLoadTask loadingTask;
    /**
     * Null until the service connection delivers it; onStop and the start button check for null
     * before using it.
     */
    DownloadServiceImpl downloadController;
    private ServiceConnection serviceConnection = new ActionServiceConnection(this);
    private BroadcastReceiver updateReceiver = new ExerciseProgressReceiver(this);
    /**
     * Set to 1 in initViews; updatePrompt reloads it from preferences, where 0 means the prompt
     * image is shown.
     */
    int promptState;
    /**
     * Ids of the loaded exercises in list order; their count is the progress bar's maximum.
     */
    ArrayList itemIds;
    /**
     * Mirrors the plan table's status column: 0 and 1 make start download videos, 1 is written
     * once downloads begin, and 2 makes start open the workout.
     */
    int downloadStatus;

    /**
     * Clamps offset to [-maxScroll, 0], stores it and maps it to the title background alpha with a
     * cosine ease. Example: a maxScroll of 960 px and a 160 px title give a divisor of 800; an
     * offset of -400 gives f 0.5, eased to (1 - cos(0.5π)) / 2 = 0.5, so the alpha is 127.
     */
    void applyScroll(int offset, boolean force)
    {
        int j = Math.max(offset, -maxScroll);
        offset = Math.min(j, 0);
        j = scrollOffset;
        scrollOffset = offset;
        // Redraw unless the offset is unchanged and no update is forced
        if((!force & (j == offset)) == false)
        {
            // Subtracting the title height makes the header fully opaque once the scroll reaches
            // maxScroll minus the title height; deeper offsets are capped at 1, so the alpha stays
            // 255.
            float f = (float)(offset * -1) / (float)(maxScroll - titleView.getHeight());
            f = (1.0F - (float)Math.cos((f > 1.0F? 1.0F: f) * Math.PI)) * 0.5F;
            headerFader.setAlpha((int)(f * 255.0F));
        }
    }

    /**
     * Builds the list, reads the name, cover and id extras, and starts both loaders for the group
     * named by the id extra.
     */
    @Override
    protected void initViews()
    {
        setContentView(R.layout.la_actioninfo);
        headerView = getLayoutInflater().inflate(R.layout.h_actioninfo, null);
        titleView = findViewById(R.id.title);
        listView = (ListView)findViewById(android.R.id.list);
        // The header is added before setAdapter, so it is the list's first row and scrolls with
        // it.
        listView.addHeaderView(headerView);
        progressBar = (ProgressBar)headerView.findViewById(R.id.progress);
        maxScroll = DensityUtil.dipToPx(this, 320.0F);
        headerFader = new HeaderFader(titleView, new ColorDrawable(getResources().getColor(R.color.header_bg)));
        // The title starts transparent; applyScroll raises its alpha as the list scrolls.
        headerFader.setAlpha(0);
        listView.setOnScrollListener(new ActionScrollListener(this));
        // Stays empty until loader 41 delivers exercise rows.
        adapter = new ExerciseAdapter(this, new ArrayList(0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ActionItemClickListener(this));
        query.v(R.id.btn_back).clicked(this);
        actionName = getIntent().getStringExtra("name");
        query.v(R.id.header).text(actionName);
        coverUrl = getIntent().getStringExtra("cover");
        query.v(R.id.name).text(actionName);
        actionId = getIntent().getStringExtra("id");
        ErrorReporter.log(TAG, (new StringBuilder("2 ")).append(actionName).append(" ").append(coverUrl).append(" ").append(actionId).toString());
        // Restarting a loader that already exists makes it query again for the current actionId
        // instead of reusing an old result.
        if(getLoaderManager().getLoader(20) == null)
            getLoaderManager().initLoader(20, null, this);
        else
            getLoaderManager().restartLoader(20, null, this);
        if(getLoaderManager().getLoader(41) == null)
            getLoaderManager().initLoader(41, null, this);
        else
            getLoaderManager().restartLoader(41, null, this);
        getHandler().post(new ActionRefreshRunnable(this));
        promptState = 1;
    }

    /**
     * Reads this group's row in the plan table. A row means the group was added: start is tagged
     * "added", the cancel button appears and the row's status becomes downloadStatus. No row
     * resets everything to the "none" state with status 0.
     */
    final void refreshStatus()
    {
        Cursor cursor = getContentResolver().query(PlanColumns.contentUri, new String[] {
            "status"
        }, "id=?", new String[] {
            actionId
        }, null);
        if(cursor != null && cursor.moveToFirst())
        {
            query.v(R.id.starttext).text(R.string.cou_added);
            query.v(R.id.start).tag("added");
            query.v(R.id.btn_cancel).visible().clicked(this);
            downloadStatus = cursor.getInt(0);
            // The first-use prompt is considered only for added groups.
            updatePrompt();
        } else
        {
            downloadStatus = 0;
            query.v(R.id.starttext).text(R.string.cou_none);
            query.v(R.id.start).tag("none");
            query.v(R.id.btn_cancel).gone();
        }
        CursorUtils.closeCursor(cursor);
    }

    /**
     * The binding and the registration made here are undone in onStop, so both last only while the
     * activity is visible.
     */
    protected void onStart()
    {
        super.onStart();
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(updateReceiver, new IntentFilter("com.eldano.sportsman.service.UPDATE"));
    }

    /**
     * While downloads are running, cancels each exercise's video download and sets the progress UI
     * to paused, then stops all downloads before unbinding and unregistering.
     */
    protected void onStop()
    {
        DownloadItem item;
        try
        {
            if(downloadController != null)
            {
                if(downloadStatus == 1)
                {
                    // A failed cancel is reported and the loop goes on with the remaining
                    // exercises.
                    Iterator iterator = adapter.getExercises().iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        item = (DownloadItem)iterator.next();
                        try
                        {
                            downloadController.cancelDownload(item.video);
                        }
                        catch(Exception e)
                        {
                            ErrorReporter.report(e);
                        }
                    } while(true);
                    progressBar.setProgress(0);
                    query.v(R.id.starttext).background(0).text(R.string.cou_pause);
                    progressBar.setTag("pause");
                }
                downloadController.stopDownloads();
            }
        }
        catch(RemoteException e) { }
        unbindService(serviceConnection);
        super.onStop();
        unregisterReceiver(updateReceiver);
    }

    /**
     * When this activity is the root of its task, back opens MainTabActivity in a fresh task
     * instead of leaving the app. While the progress bar is tagged "start", downloads are running,
     * so a confirmation dialog comes first; otherwise back behaves normally.
     */
    public void onBackPressed()
    {
        if(isTaskRoot())
        {
            Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);
            startActivity(intent);
            finish();
        } else
        if("start".equals(progressBar.getTag()))
        {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("\u662f\u5426\u6682\u505c\u4e0b\u8f7d\u5e76\u9000\u51fa\uff1f", new FinishDialogListener(this), null, null);
            BaseDialogFragment.show(getSupportFragmentManager(), dialog);
        } else
        {
            super.onBackPressed();
        }
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btn_back:
            onBackPressed();
            break;

        // Asks for confirmation before the group is removed, which ActionRemoveClickListener
        // handles.
        case R.id.btn_cancel:
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.cou_delete), new ActionRemoveClickListener(this), null, null);
            BaseDialogFragment.show(getSupportFragmentManager(), dialog);
            break;

        // The progress bar works as a pause/resume toggle whose tag holds the state. "start" means
        // downloading, so a tap cancels every exercise video and shows paused; any other tag
        // queues every video again into the group video directory.
        case R.id.progress:
            if("start".equals(view.getTag()))
            {
                progressBar.setTag("pause");
                Iterator iterator = adapter.getExercises().iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    DownloadItem item = (DownloadItem)iterator.next();
                    try
                    {
                        downloadController.cancelDownload(item.video);
                    }
                    catch(Exception e)
                    {
                        ErrorReporter.report(e);
                    }
                } while(true);
                progressBar.setProgress(0);
                query.v(R.id.starttext).background(0).text(R.string.cou_pause);
            } else
            {
                progressBar.setTag("start");
                Iterator iterator = adapter.getExercises().iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    DownloadItem item = (DownloadItem)iterator.next();
                    try
                    {
                        downloadController.addDownload(item.video, item.id, item.video, StoragePaths.getGroupVideoPath());
                    }
                    catch(Exception e)
                    {
                        ErrorReporter.report(e);
                    }
                } while(true);
                query.v(R.id.starttext).background(0).text(R.string.cou_downloading);
            }
            break;

        case R.id.start:
            // Taps are ignored until showDetail has set a non-zero rest interval.
            if(restInterval != 0)
            {
                // Groups not yet added open UpdateDialog inside DialogActivity instead.
                if("added".equals(view.getTag()))
                {
                    // The first tap on an added group stores 1 in preferences and hides the
                    // prompt, so updatePrompt will not show it again.
                    if(promptState == 0)
                    {
                        MyApplication.getInstance().getAppPrefs().edit().putInt(TAG, 1).commit();
                        headerView.findViewById(R.id.prompt4).setVisibility(View.GONE);
                    }
                    switch(downloadStatus)
                    {
                    default:
                        break;

                    // Status 0 or 1 starts the downloads. The listener check lets this run only
                    // once, because the start view's listener is cleared right after and the
                    // progress bar takes over as the pause/resume control.
                    case 0:
                    case 1:
                        if(downloadController != null)
                        {
                            query.v(R.id.starttext).background(0).text(R.string.cou_downloading);
                            if(query.v(R.id.start).getView().hasOnClickListeners())
                            {
                                view.setOnClickListener(null);
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setOnClickListener(this);
                                progressBar.setTag("start");
                                Iterator iterator = adapter.getExercises().iterator();
                                do
                                {
                                    if(!iterator.hasNext())
                                        break;
                                    DownloadItem item = (DownloadItem)iterator.next();
                                    try
                                    {
                                        downloadController.addDownload(item.video, item.id, item.video, StoragePaths.getGroupVideoPath());
                                    }
                                    catch(RemoteException e) { }
                                } while(true);
                                // Persists status 1 so that a later refreshStatus restores the
                                // downloading state.
                                Uri uri = PlanColumns.contentUri;
                                ContentValues values = new ContentValues();
                                values.put("status", Integer.valueOf(1));
                                getContentResolver().update(uri, values, "id=?", new String[] {
                                    actionId
                                });
                                downloadStatus = 1;
                            }
                        }
                        break;

                    // Status 2 opens the workout with the group id, rest interval and calories,
                    // then closes this screen.
                    case 2:
                        Intent intent = new Intent(this, ExerciseActionActivity.class);
                        intent.putExtra("id", actionId);
                        intent.putExtra("restinterval", restInterval);
                        intent.putExtra("cal", calories);
                        startActivity(intent);
                        finish();
                        break;
                    }
                } else
                {
                    Intent intent = new Intent(this, DialogActivity.class);
                    intent.putExtra("fragmentname", UpdateDialog.class.getName());
                    startActivity(intent);
                }
            }
            break;
        }
    }

    /**
     * Clearing loadingTask lets the next delivery of loader 20 start a fresh fetch.
     */
    protected void onPause()
    {
        super.onPause();
        if(loadingTask != null)
        {
            loadingTask.cancel();
            loadingTask = null;
        }
    }

    /**
     * Id 20 selects the group's detail row by id; any other id (initViews only uses 41) selects
     * the group's exercise sections by gid, oldest first. onDataLoaded reads the columns by index,
     * so the projection order must match it.
     */
    public Loader onCreateLoader(int id, Bundle args)
    {
        CursorLoader loader;
        if(id == 20)
        {
            Uri uri = ActgroupColumns.contentUri;
            String projection[] = new String[11];
            projection[0] = "calorie";
            projection[1] = "duration";
            projection[2] = "image";
            projection[3] = "equipment";
            projection[4] = "lever";
            projection[5] = "description";
            projection[6] = "coach_id";
            projection[7] = "coach_name";
            projection[8] = "coach_avatar";
            projection[9] = "coach_description";
            projection[10] = "rest_interval";
            loader = new CursorLoader(this, uri, projection, "id=?", new String[] {
                actionId
            }, null);
        } else
        {
            Uri uri = SectionsColumns.CONTENT_URI;
            String projection[] = new String[7];
            projection[0] = "id";
            projection[1] = "name";
            projection[2] = "cover";
            projection[3] = "video";
            projection[4] = "body_part";
            projection[5] = "lever";
            projection[6] = "description";
            loader = new CursorLoader(this, uri, projection, "gid=?", new String[] {
                actionId
            }, "_id ASC");
        }
        return loader;
    }

    /**
     * Copies the detail into the header views. A missing view or field throws
     * NullPointerException, which is reported and leaves the rest of the header unfilled.
     */
    final void showDetail(ActionDetail detail)
    {
        try
        {
            // Setting restInterval here is what enables the start button.
            restInterval = detail.restInterval;
            calories = detail.calorie;
            // Integer division by 60 turns duration into whole minutes, so 1830 shows as "30min".
            query.v(R.id.time).text((new StringBuilder()).append(detail.duration / 60).append("min").toString());
            query.v(R.id.cal).text((new StringBuilder()).append(calories).append("cal").toString());
            RatingBar ratingBar = (RatingBar)findViewById(R.id.rating);
            ratingBar.setRating(detail.lever);
            ratingBar.setEnabled(false);
            query.v(R.id.equ).text(getString(R.string.cou_equ, detail.equipment));
            query.v(R.id.content).text(detail.description);
            query.v(R.id.text).text(detail.coachName);
            query.v(R.id.text2).text(detail.coachDescription);
            ImageView avatarView = (ImageView)query.v(R.id.avatar).getView();
            ImageLoader imageLoader = ImageLoaderHelper.getInstance();
            // HttpClientFactory builds the avatar URL for the avatars folder and the cover URL for
            // the videos folder; the cover is loaded into the backicon view through a
            // ViewImageTarget.
            String url = HttpClientFactory.buildOssUrl(detail.coachAvatar, "@!300x300", "avatars");
            imageLoader.displayImage(url, avatarView);
            View v = query.v(R.id.backicon).getView();
            imageLoader = ImageLoaderHelper.getInstance();
            url = HttpClientFactory.buildVideoUrl(detail.image, "videos");
            ViewImageTarget target = new ViewImageTarget(v, true);

            imageLoader.displayImage( url , target );
        }
        catch(NullPointerException e)
        {
            ErrorReporter.report(e);
        }
    }

    public void onLoadFinished(Loader loader, Object obj)
    {
        // Raw LoaderCallbacks entry point that casts the result to a Cursor and forwards it.
        onDataLoaded(loader, (Cursor)obj);
    }

    public void onDataLoaded(Loader loader, final Cursor c)
    {
        int allFilesPresent;
        {
            // A detail row with a non-empty image is shown at once through a posted showDetail. An
            // empty image starts ActionInfoLoadTask with a loading dialog. In the other cases a
            // task still starts without a dialog if none is pending, so the detail is fetched even
            // when local data is shown.
            if(loader != null && loader.getId() == 20)
            {
                if(c != null && c.moveToFirst())
                {
                    final ActionDetail d = new ActionDetail();
                    d.image = c.getString(2);
                    if(d.image != null && d.image.length() != 0)
                    {
                        d.calorie = c.getInt(0);
                        d.duration = c.getInt(1);
                        d.equipment = c.getString(3);
                        d.lever = c.getInt(4);
                        d.description = c.getString(5);
                        d.coachId = c.getString(6);
                        d.coachAvatar = c.getString(8);
                        d.coachDescription = c.getString(9);
                        d.coachName = c.getString(7);
                        d.restInterval = c.getInt(10);
                        getHandler().post(new Runnable() {
                            public void run()
                            {
                                showDetail(d);
                            }
                        });
                    } else
                    if(loadingTask == null)
                    {
                        loadingTask = new ActionInfoLoadTask(this);
                        query.task(loadingTask.dialog(R.string.dialog_loading));
                    }
                }
                if(loadingTask == null)
                {
                    loadingTask = new ActionInfoLoadTask(this);
                    query.task(loadingTask);
                }
                // Destroying the loader stops further deliveries, so later provider changes do not
                // run this path again.
                getLoaderManager().destroyLoader(20);
            } else
            {
                // Only loader 41 is handled past this point.
                if(loader == null || loader.getId() != 41)
                    return;
                allFilesPresent = 0;
                if(c != null && c.moveToFirst())
                {
                    ArrayList items = new ArrayList();
                    itemIds = new ArrayList();
                    // The flag starts at 1 once rows exist and drops to 0 at the first video that
                    // fails StorageUtils.checkFile. Later videos are not checked, and an exception
                    // from the check leaves the flag unchanged.
                    allFilesPresent = 1;
                    do
                    {
                        DownloadItem item = new DownloadItem();
                        item.id = c.getString(0);
                        item.name = c.getString(1);
                        item.cover = c.getString(2);
                        item.video = c.getString(3);
                        item.bodyPart = c.getString(4);
                        item.lever = c.getInt(5);
                        item.description = c.getString(6);
                        items.add(item);
                        itemIds.add(item.id);
                        if(allFilesPresent != 0)
                            try
                            {
                                if(!StorageUtils.checkFile(item.video, StoragePaths.getGroupVideoPath(), 1024))
                                    allFilesPresent = 0;
                            }
                            catch(Exception e) { }
                    } while(c.moveToNext());
                    adapter.setExercises(items);
                    // One progress step per exercise; for example, 8 exercises give a maximum of
                    // 8.
                    progressBar.setMax(itemIds.size());
                    // A missing video sets the plan status back to 0, so start triggers
                    // downloading again.
                    if(allFilesPresent == 0)
                    {
                        Uri uri = PlanColumns.contentUri;
                        ContentValues values = new ContentValues();
                        values.put("status", Integer.valueOf(0));
                        getContentResolver().update(uri, values, "id=?", new String[] {
                            actionId
                        });
                        downloadStatus = 0;
                    }
                }
                // Start becomes clickable only after the exercises load, even when no rows came
                // back.
                query.v(R.id.start).clicked(this);
                getLoaderManager().destroyLoader(41);
            }
        }
    }

    public void onLoaderReset(Loader loader)
    {
    }

    /**
     * A stored 0 shows the prompt image. The ViewStub is inflated on first use and only re-shown
     * afterwards, since a stub can be inflated only once.
     */
    private void updatePrompt()
    {
        promptState = MyApplication.getInstance().getAppPrefs().getInt(TAG, 0);
        if(promptState == 0)
        {
            if(promptView == null)
            {
                promptView = ((ImageView)((ViewStub)headerView.findViewById(R.id.prompt4)).inflate());
                promptView.setImageResource(R.drawable.homepop4);
            } else
            {
                promptView.setVisibility(View.VISIBLE);
            }
        }
    }

}
