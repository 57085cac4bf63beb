package com.lorrovio.sdk.download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Named download queues. Each queue runs its tasks one after another on its own thread and holds
 * at most the given number of waiting tasks; a task added to a full queue is dropped.
 */
public final class DownloadQueueManager {
	
	private static DownloadQueueManager instance;
	
	private final Map<String, ThreadPoolExecutor> queues = new HashMap<String, ThreadPoolExecutor>();
	
	public static synchronized DownloadQueueManager getInstance() {
		if (instance == null) {
			instance = new DownloadQueueManager();
		}
		return instance;
	}
	
	public synchronized void createQueue(String name, int capacity) {
		if (!queues.containsKey(name)) {
			queues.put(name, new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(capacity), new ThreadPoolExecutor.DiscardPolicy()));
		}
	}
	
	public synchronized boolean hasQueue(String name) {
		return queues.containsKey(name);
	}
	
	public synchronized void addTask(String name, TaskInfo taskInfo, DownloadTask.DownloadListener listener) {
		ThreadPoolExecutor queue = queues.get(name);
		if (queue == null) {
			throw new IllegalStateException("no download queue named " + name);
		}
		queue.execute(new DownloadTask(taskInfo, listener));
	}
}
