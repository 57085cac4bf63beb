/*
 * Downloads a file from a URL on whatever thread runs it and writes it to a temporary path. If the
 * TaskInfo allows resuming and already knows the total size, it continues from the cached bytes
 * with an HTTP Range request. Progress and transfer speed are written straight into the shared
 * TaskInfo. Lifecycle events go as messages to a Handler on the main looper, which sets the state
 * codes (1 started, 2 length known, 4 completed, 5 failed) and calls the listener. A state of 3,
 * set from outside the task, is treated as stopped and silences further messages.
 */
package com.lorrovio.sdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrovio.sdk.net.HttpUtil;
import com.lorrovio.sdk.net.HttpUtil.HttpResult;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;

public final class DownloadTask implements Runnable {
	/*
	 * Messages schematic: 
	 * notifyStarted --> notifyLength --> downloading
	 * --> [fail]notifyFailed
	 * --> [success]notifyCompleted
	 */
	
	private TaskInfo taskInfo;
	
	/**
	 * 下载的管理与回调，放置在UI线程中
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				if (taskInfo == null) {
					return;
				}
				// Message ids match the notify methods: 0 started, 1 length, 2 completed, 3
				// failed. Only id 2 can be sent without a listener, which is why only that case
				// checks for null.
				switch (msg.what) {
				case 0: {//Started
					taskInfo.setState(1);
					listener.onStarted(taskInfo);
					break;
				}
				case 1: {//Length
					// The length arrives in arg1, so it is limited to the int range.
					taskInfo.setFileLength(msg.arg1);
					taskInfo.setState(2);
					listener.onLengthReceived(taskInfo);
					break;
				}
				case 2: {//Completed
					// The temporary file is renamed to its final path on the main thread, before
					// state 4 is set and the listener is told.
					FileUtils.renameFile(taskInfo.buildTmpPath(), taskInfo.getSavePath());
					taskInfo.setDownloadSpeed(0);
					taskInfo.setState(4);
					if (listener != null) {
						listener.onCompleted(taskInfo);
					}
					break;
				}
				case 3: {//Failed
					taskInfo.setDownloadSpeed(0);
					taskInfo.setState(5);
					listener.onFailed(taskInfo, (String)msg.obj);
					break;
				}
				default: {
					throw new IllegalArgumentException("Invalid Message Id !!");
				}
				}
			}
		}
	};
	
	private DownloadListener listener = null;
	/**
	 * Each read pulls at most 2048 bytes from the response stream.
	 */
	private byte[] buffer = new byte[2048];
	
	private HttpGet request;
	private InputStream inputStream;
	private FileOutputStream outputStream;
	
	//----------------------------------------------------------------------------------------------------------------------------------
	public abstract static class DownloadListener {
		public void onStarted(TaskInfo taskInfo) {}
		public void onLengthReceived(TaskInfo taskInfo) {}
		public void onCompleted(TaskInfo taskInfo) {}
		public void onFailed(TaskInfo taskInfo, String errString) {}
	}
	
	public DownloadTask(TaskInfo taskInfo) {
		if (taskInfo == null) {
			throw new IllegalArgumentException("TaskInfo must not be null !!");
		}
		// A task that cannot resume must start from zero, because run() would otherwise count on
		// bytes it never reuses.
		if (!taskInfo.resumeBrokenTransferSupported() && taskInfo.getDownloadLength() != 0) {
			throw new IllegalArgumentException("if resume broken transfer is not supported, downloadLength must be zero !!");
		}
		this.taskInfo = taskInfo;
		synchronized (this) {
			this.taskInfo.setState(0);
		}
	}
	
	public DownloadTask(TaskInfo taskInfo, DownloadListener listener) {
		this(taskInfo);
		this.listener = listener;
	}
	
	/**
	 * Each notify method drops the message when the state is 3, so a stopped task never reaches
	 * the handler. Without a listener only the completed message is sent, for the rename.
	 */
	private void notifyLength(int fileLength) {
		if (listener != null && !isStopped()) {
			handler.sendMessage(Message.obtain(handler, 1, fileLength, 0));
		}
	}
	
	private void notifyFailed(String errString) {
		if (listener != null && !isStopped()) {
			handler.sendMessage(Message.obtain(handler, 3, errString));
		}
	}
	
	private void notifyCompleted() {
		if (!isStopped()) {
			handler.sendMessage(Message.obtain(handler, 2));
		}
	}
	
	private void notifyStarted() {
		if (listener != null && !isStopped()) {
			handler.sendMessage(Message.obtain(handler, 0));
		}
	}
	
	private boolean isStopped() {
		synchronized (this) {
			// A task whose TaskInfo is null also counts as stopped.
			return taskInfo == null || taskInfo.getState() == 3;
		}
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		// Two tasks are equal when they hold the same or equal TaskInfo, which keeps this
		// consistent with hashCode.
		if (taskInfo == ((DownloadTask) o).getTaskInfo()) {
			return true;
		}
		if (taskInfo != null) {
			return taskInfo.equals(((DownloadTask) o).getTaskInfo());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return taskInfo != null ? taskInfo.hashCode() : 0;
	}

	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void run() {
		try {
			File tmpFile = FileUtils.createFile(taskInfo.buildTmpPath());
			if (tmpFile == null) {
				notifyFailed("file not existed");
				return;
			}
			
			//----------------------------------------------------------------------------------//
			HashMap<String, Object> headers = new HashMap<String, Object>();
			// The bytes already in the temporary file decide whether to resume, restart or finish
			// at once.
			int cachedLen = (int) tmpFile.length();
			//判断是否支持断点
			if (taskInfo.resumeBrokenTransferSupported()) { //taskInfo支持断点
				if (taskInfo.getFileLength() != null) { //taskInfo存在完整(不完整则全部重新下载)文件大小信息
					// Example: total 1000 with 400 cached sets downloadLength to 400 and sends
					// "bytes=400-". With 1000 cached the task completes without any request.
					taskInfo.setDownloadLength(cachedLen);
					if (cachedLen == taskInfo.getFileLength()) { //检查缓存文件大小是否等于文件大小
						notifyCompleted();
						return;
					}
					headers.put("Range", "bytes="+tmpFile.length()+"-");
				} else if (cachedLen != 0) { //不完整则全部重新下载
					FileUtils.deletePath(taskInfo.buildTmpPath());
					tmpFile = FileUtils.createFile(taskInfo.buildTmpPath());
				}
			} else { //taskInfo不支持断点
				if (cachedLen != 0) { //检查缓存文件大小
					// This lands in the outer catch, which reports it to the listener as a failure.
					throw new IllegalStateException("not ResumeBrokenTransfer Supported, cached file len must be 0");
				}
			}
			notifyStarted();
			//----------------------------------------------------------------------------------//
			synchronized (this) {
				request = new HttpGet(taskInfo.getSourceUrl());
			}
			HttpResult result = HttpUtil.executeGet(request, headers, null);
			if (result == null) {
				notifyFailed("http response null !!");
				return;
			}
			int fileLength = result.getContentLength();
			// Listeners get the stored total when there is one, otherwise the response length; the
			// response length then replaces the stored value unless the response is partial.
			notifyLength(taskInfo.getFileLength() == null ? fileLength : taskInfo.getFileLength());
			// A 206 response reports only the remaining bytes (600 in the example above), so the
			// stored total of 1000 is kept.
			if (result.getStatusCode() != 206) {
				taskInfo.setFileLength(fileLength);
			}
			if (result.getStatusCode() != 200 && result.getStatusCode() != 206) {
				// Aborting releases the connection without reading the unwanted body.
				request.abort();
				notifyFailed("HttpResult is NULL");
				return;
			}
			// A 200 response carries the whole file, so the count restarts and the stream below
			// overwrites instead of appending.
			if (result.getStatusCode() == 200) {
				taskInfo.setDownloadLength(0);
			}
			//----------------------------------------------------------------------------------//
			synchronized (this) {
				inputStream = result.getStream();
			}
			try {
				// Appends only for a partial response, so cached bytes stay ahead of the new ones.
				outputStream = new FileOutputStream(tmpFile, result.getStatusCode() == 206);
				long time1 = System.currentTimeMillis();
				int len = 0;
				int windowBytes = 0;
				int emptyCount = 0;
				while (!isStopped()) {
					len = inputStream.read(buffer, 0, buffer.length);
					if (len > 0) { //正常读取
						windowBytes += len;
						outputStream.write(buffer, 0, len);
						long time2 = System.currentTimeMillis();
						if (time2 - time1 >= 100) {
							// Example: 5000 bytes over 125 ms gives 5000*1000/125 = 40000 bytes
							// per second. The window then resets.
							taskInfo.setDownloadSpeed((int)(windowBytes * 1000L / (time2 - time1)));
							time1 = time2;
							windowBytes = 0;
						}
						taskInfo.setDownloadLength(taskInfo.getDownloadLength() + len);
					} else if (len < 0) {
						// end of stream: retry a few times unless the whole file has arrived
						if (emptyCount++ > 10 || (taskInfo.getDownloadLength() == taskInfo.getFileLength())) {
							// A short file turns into an IOException, which the catch below
							// reports as a failure.
							if (taskInfo.getDownloadLength() < taskInfo.getFileLength()) {
								throw new IOException("stream ended before the whole file arrived");
							}
							//succeed
							break;
						}
					}
				}
				// This is also reached when the loop ends because of a stop, but the completed
				// message is then dropped.
				notifyCompleted();
			} catch (Exception e) {
				e.printStackTrace();
				notifyFailed(e.getMessage());
			} finally {
				// Both streams are closed whether the copy succeeded or failed. Errors while
				// closing are only printed.
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Errors from file setup, the request and header handling all end up here as a failed
			// message carrying the exception text.
			e.printStackTrace();
			notifyFailed(e.getMessage());
		}
	}
}
