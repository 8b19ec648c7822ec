/*
 * Runs one dispatcher thread that takes downloads from a TaskQueue and executes them, keeping
 * started tasks in a synchronized active list. enqueue checks storage and a 100-task cap, then
 * builds a DownloadTask whose ManagerListener reports progress and completion back here. Adding a
 * task starts the dispatcher, but only while the thread is still NEW, so once it has run and
 * stopped, later tasks stay queued. When a task finishes it leaves the active list, an UPDATE
 * broadcast names it, and once nothing is queued or active the DownloadService is started with
 * type 7. The cancel methods search the active list first and then the waiting queue.
 */
package com.eldano.sportsman.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.eldano.sportsman.service.DownloadService;
import com.eldano.sportsman.util.ErrorReporter;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载任务管理器。
 * 
 */
public class DownloadManager extends Thread {

	Context context;

	/**
	 * Waiting tasks; tasks below holds those handed to execute and not yet finished or cancelled,
	 * and TaskQueue.take reads its size to cap active downloads at 4.
	 */
	private TaskQueue queue;
	List tasks;

	/**
	 * Read by the run loop after each take and by addTask to decide whether to start the thread.
	 */
	private Boolean running = false;

	public DownloadManager(Context context) {
		this.context = context;
		queue = new TaskQueue(this);
		tasks = Collections.synchronizedList(new ArrayList());
	}

	public void startDispatcher() {
		running = true;
		try {
			// A Thread can start only once, so a second call throws IllegalThreadStateException,
			// which is reported while running stays true.
			start();
		} catch (IllegalThreadStateException e) {
			ErrorReporter.report(e);
		}
	}

	public void stopDispatcher() {
		// The flag is cleared first so that the run loop breaks as soon as take returns, and
		// interrupt wakes take from its sleep, making it return null.
		running = false;
		cancelAll();
		try {
			interrupt();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		// The manager is built with no Runnable, so Thread.run does nothing here and the loop
		// below is the real work.
		super.run();
		while (running) {
			DownloadTask task = null;
			try {
				// Blocks in 2-second sleeps until fewer than 4 tasks are active and one is queued;
				// an interrupt makes it return null.
				task = queue.take();
			} catch (Exception e) {
				ErrorReporter.report(e);
			}

			if (!isRunning()) {// 如果这时任务已经被停止，那么不再执行任务。
				break;
			}

			if (task != null) {
				// Added before execute so the active count that take checks already includes this
				// task.
				tasks.add(task);
				task.execute();
			}
		}
	}

	public void enqueue(String url, String label, String fileName,
			String savePath) {
		// The request is dropped with a toast when there is no external storage or when queued
		// plus active tasks reach 100, e.g. 96 waiting and 4 running.
		if (!StorageUtils.isExternalStorageAvailable()) {
			Toast.makeText(context, "未发现SD卡", Toast.LENGTH_SHORT).show();
		} else if (getTaskCount() >= 100) {
			Toast.makeText(context, "任务列表已满", Toast.LENGTH_SHORT).show();
		} else {

			try {
				// lets the compiler accept the MalformedURLException handler below
				if (false) {
					throw (MalformedURLException) null;
				}
				DownloadTask task = createTask(url, label, fileName, savePath);
				addTask(task);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private void addTask(DownloadTask task) {
		// Enqueue and the start check share one lock, so two callers cannot both try to start the
		// thread.
		synchronized (this) {
			queue.enqueue(task);
			if (!isRunning() && !isAlive()) {
				if (getState() == Thread.State.NEW) {
					startDispatcher();
				}
			}
		}
	}

	public boolean hasTask(String url) {
		// Only active tasks are searched, so a URL still waiting in the queue gives false.
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadTask dt = (DownloadTask) tasks.get(i);
				if (dt != null) {
					if (url.equals(dt.getUrl())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/*
	 * 等待的任务数
	 */
	public int getQueuedCount() {
		return queue.size();
	}

	/*
	 * 任务数
	 */
	public int getActiveCount() {
		return tasks.size();
	}

	public int getTaskCount() {
		return getQueuedCount() + getActiveCount();
	}

	/**
	 * 尝试取消下载。若果任务不存在，或者已经结束或取消，那么什么都不干。
	 */
	public synchronized void cancelTask(String url) {
		// An active match is removed and cancelled, and the method returns after the first such
		// match; otherwise every queued task with the URL is removed, and i-- keeps the next
		// element from being skipped after the shift.
		if (url != null) {
			for (int i = 0; i < tasks.size(); i++) {
				DownloadTask dt = (DownloadTask) tasks.get(i);
				if (dt != null) {
					if (dt.getUrl().equals(url)) {
						tasks.remove(dt);
						if (dt != null) {
							dt.onCancelled();
						}
						return;
					}
				}
			}

			for (int i = 0; i < queue.size(); i++) {
				DownloadTask dt = queue.get(i);
				if (dt != null) {
					if (dt.getUrl().equals(url)) {
						queue.remove(dt);
						i--;
					}
				}
			}
		}
	}

	/**
	 * 取消所有的任务。
	 */
	public void cancelAll() {
		// Each removal shifts later elements down one place, so i-- makes the loop read the same
		// index again; queued tasks are dropped without onCancelled.
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask dt = (DownloadTask) tasks.get(i);
			if (dt != null) {
				tasks.remove(dt);
				i--;
				if (dt != null) {
					dt.onCancelled();
				}
			}
		}

		for (int i = 0; i < queue.size(); i++) {
			DownloadTask dt = queue.get(i);
			if (dt != null) {
				queue.remove(dt);
				i--;
			}
		}
	}

	/**
	 * 取消下载，并删除下载到一半的文件。若果任务不存在，或者已经结束或取消，那么什么都不干。
	 */
	public synchronized void cancelAndDelete(String url) {
		if (url != null) {

			for (int i = 0; i < tasks.size(); i++) {
				DownloadTask dt = (DownloadTask) tasks.get(i);
				if (dt != null) {
					if (dt.getUrl().equals(url)) {
						tasks.remove(dt);
						File file = null;
						if (dt != null) {
							// The temp file is fetched before onCancelled so it can be deleted
							// afterwards; queued matches have no file to delete.
							file = dt.getTempFile();
							dt.onCancelled();
						}

						if (file != null && file.exists()) {
							file.delete();
						}
						return;
					}
				}
			}

			for (int i = 0; i < queue.size(); i++) {
				DownloadTask dt = queue.get(i);
				if (dt != null) {
					if (dt.getUrl().equals(url)) {
						queue.remove(dt);
						i--;
					}
				}
			}
		}
	}

	public synchronized void onTaskFinished(DownloadTask task) {
		// Broadcasts type 1 with the task's label as id; getTaskCount reaching 0 means both queue
		// and active list are empty, which triggers the service call with type 7.
		if (tasks.contains(task)) {
			tasks.remove(task);
		}
		String id = task.getLabel();
		Intent sendIntent = new Intent("com.eldano.sportsman.service.UPDATE");
		sendIntent.putExtra("type", 1);
		sendIntent.putExtra("id", id);
		context.sendBroadcast(sendIntent);

		if (getTaskCount() == 0) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("type", 7);
			context.startService(intent);
		}
	}

	/**
	 * 根据url创建任务实例，但是不开始执行。
	 */

	private DownloadTask createTask(String url, String label, String fileName,
			String savePath) {
		// Each task gets its own listener, so the listener's last-progress value belongs to that
		// task alone.
		DownloadListener listener = new ManagerListener(this);
		return new DownloadTask(context.getApplicationContext(), url, savePath,
				label, fileName, listener);
	}

}
