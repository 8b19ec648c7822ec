/*
 * FIFO of waiting download tasks whose methods all lock on the queue; take polls it until the
 * manager has room.
 */
package com.eldano.sportsman.download;

import java.util.LinkedList;
import java.util.Queue;

class TaskQueue {

	final DownloadManager manager;

	private Queue queue;

	public TaskQueue(DownloadManager manager) {
		this.manager = manager;
		queue = new LinkedList();
	}

	public synchronized void enqueue(DownloadTask task) {
		queue.offer(task);
	}

	/**
	 * 当active任务达到最大数时，进行等待，直到有进行完成回调。
	 */
	public DownloadTask take() {
		DownloadTask ret = null;
		while (true) {
			synchronized (this) {
				// The active-list size and the poll are read under the same lock, so a task is
				// only taken out while fewer than 4 are active.
				if (manager.tasks.size() < 4
						&& ((ret = (DownloadTask) queue.poll()) != null)) {
					break;
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends the wait and returns null, which lets stopDispatcher unblock
				// the dispatcher.
				break;
			}
		}
		return ret;
	}

	public synchronized DownloadTask get(int position) {
		// An index at or past the end gives null instead of throwing.
		return position >= size() ? null : (DownloadTask) ((LinkedList) queue)
				.get(position);
	}

	public synchronized int size() {
		return queue.size();
	}

	public synchronized boolean remove(DownloadTask task) {
		return queue.remove(task);
	}
}
