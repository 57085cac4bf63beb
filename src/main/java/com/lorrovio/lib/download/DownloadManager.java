/*
 * Runs file downloads on a shared "file_download" queue and merges requests for the same target
 * path. On completion it renames the temporary file, notifies listeners and records a status flag
 * for each file through the download service. startDownload keys each task by its ".tmp" path and
 * adds the caller's tag to the task's tag list. completionListener removes the entry, strips
 * ".tmp" and passes every tag on. getDownloadedPath reads the flag and last URL saved under keys
 * built from directory name and id, then either returns the local path or queues the file again.
 */
package com.lorrovio.lib.download;

import android.os.RemoteException;

import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.sdk.download.DownloadQueueManager;
import com.lorrovio.sdk.download.DownloadTask;
import com.lorrovio.sdk.download.TaskInfo;
import com.lorrovio.sdk.utils.FileCheckUtils;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载管理器
 */
public final class DownloadManager {

	/**
	 * 文件已下载完成的回调接口
	 */
	public   interface DownloadCallback {
		/**
		 * @param source
		 *            文件的来源（下载的URL）
		 * @param filePath
		 *            下载到本地的路径
		 * @param callDataKey
		 *            调用{@link DownloadManager#startDownload(String, String, Object)}
		 *            时的tag
		 */
		void onFileReady(String source, String filePath, Object callDataKey);
	}

	/**
	 * Keyed by the temporary path, which is the target path plus ".tmp". An entry lives from
	 * startDownload until its task completes, so a repeat request meanwhile only adds its tag.
	 */
	private Map<String, TaskInfo> pendingTasks = new HashMap<String, TaskInfo>();

	/**
	 * Created lazily by getInstance, which also sets up the download queue.
	 */
	private static DownloadManager instance;

	private  DownloadTask.DownloadListener completionListener = new DownloadTask.DownloadListener() {
		@Override
		public void onCompleted(TaskInfo task) {
			super.onCompleted(task);
			String tmpFilePath = task.getSavePath();
			pendingTasks.remove(tmpFilePath);

			// Drops the ".tmp" suffix that startDownload appended. For example, /dir/gift/12.tmp
			// becomes /dir/gift/12, the path the caller asked for.
			String filePath = tmpFilePath.substring(0, tmpFilePath.length() - ".tmp".length());
			FileUtils.renameFile(tmpFilePath, filePath);

			// 回调文件已准备好
			DownloadCallback callback = null;
			// Only the activity currently in front gets the direct callback. The event posted
			// below reaches every other interested listener.
			if(ActivityManager.getInstance().getCurrentActivity() instanceof DownloadCallback) {
				callback = (DownloadCallback) ActivityManager.getInstance().getCurrentActivity();
			}
			ArrayList<Object> list = (ArrayList<Object>)task.getTag();
			// Sends one callback and one event per tag. Three merged requests for the same path
			// give three notifications, all carrying the same file path.
			for(Object tag : list) {
				if (callback != null) {
					callback.onFileReady(task.getSourceUrl(), filePath, tag);
				}
				// 通知下载完成事件
				Object[] objs = new Object[]{task.getSourceUrl(), filePath, tag};
				EventCenter.getInstance().post(EventType.DOWNLOAD_COMPLETED, objs);
			}

			//此处重新设置下载完标识
			if (null != tmpFilePath && !tmpFilePath.equals("")) {
				if(isInDownloadDir(tmpFilePath))
				{
					// Removes ".tmp" again, giving the final file path that the check below
					// inspects.
					String originUrl = tmpFilePath.replace(".tmp", "");
					// 校验通过标记为"False"（文件可用），否则标记为"True"（需要重新下载）
					if (FileCheckUtils.isValid(originUrl, ApiConfig.getStorageDir(originUrl)) && list != null && list.size() > 0) {
						try {
							if(new File(originUrl).exists())
							{
								// Only the first tag goes into the key. That matches calls from
								// getDownloadedPath, which pass the id as the tag.
								BaseApplication.downService.putString("isdownload" + ApiConfig.getDirName(filePath) + list.get(0),"False");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						try {
							BaseApplication.downService.putString("isdownload" + ApiConfig.getDirName(filePath) + list.get(0),"True");
						} catch (RemoteException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
	};

	public static  final  DownloadManager getInstance() {
		if(instance == null) {
			// Creating the queue here, and again in startDownload if it is missing, gives addTask
			// a queue to receive the task.
			instance = new DownloadManager();
			//初始化文件下载队列
			DownloadQueueManager.getInstance().createQueue("file_download", 300);
		}
		return instance;
	}

	/**
	 * 查询下载文件的存储路径，标识为"True"时重新发起下载
	 * 
	 * @param animateId  文件名
	 * @param dirName  所在的子目录
	 * @return 下载到的文件路径，不存在时返回null
	 */
	public String getDownloadedPath(long animateId, String dirName) {
		String strIdentify = null;
		String lastDownloadTimestampAndUrl = null;
		//查询下载标识和上次下载的URL
		    try {
				strIdentify = BaseApplication.downService.getString("isdownload" + dirName + String.valueOf(animateId));
				lastDownloadTimestampAndUrl = BaseApplication.downService.getString("downLoad_animate_timestamp_url" + dirName + String.valueOf(animateId));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		
		// With no stored URL or no flag, the file was never recorded. The method returns null and
		// starts no download.
		if (null == lastDownloadTimestampAndUrl || lastDownloadTimestampAndUrl.equals("") || strIdentify.equals("")) {
			return null;
		}
		String filePath = null;
		if (null != lastDownloadTimestampAndUrl && !lastDownloadTimestampAndUrl.equals("") && strIdentify.equals("False")) 
		{
			// The path is storage dir + directory name + separator + id, e.g. <storage>gift/12. It
			// is returned only if the file exists; otherwise filePath stays null.
			String localPath = ApiConfig.getStorageDir("") + dirName +  File.separator + animateId;
				try
				{
					if (new File(localPath).exists())
					{
						filePath = localPath;
					} 
				}
				catch (Exception e)
				{
					
				}
		}
		else if(null != lastDownloadTimestampAndUrl && !lastDownloadTimestampAndUrl.equals("") && strIdentify.equals("True"))
		{
			// 需要重新下载
			String sourcePath = animateId + "";
			String localPath = ApiConfig.getStorageDir("") + dirName + File.separator + sourcePath;
			// Keeps the stored URL up to and including its last slash and appends the id. With id
			// 12, "x/y/old" becomes "x/y/12".
			String lastUrl = lastDownloadTimestampAndUrl.substring(0, lastDownloadTimestampAndUrl.lastIndexOf("/")+1);
			String downUrl = lastUrl + sourcePath;
			// This only queues the download, so the method still returns null. When the task
			// completes, completionListener rewrites the flag.
			startDownload("" + downUrl, localPath, String.valueOf(animateId));
		}
		
		// Null unless a "False" flag found an existing file. Any flag other than "False" or "True"
		// also gives null.
		return filePath;
	}
	

	/**
	 * 启动下载任务
	 *
	 * @param sourceUrl
	 *            下载的URL
	 * @param filePath
	 *            下载到本地的保存路径（绝对路径）
	 * @param callDataKey
	 *            调用此方法传入的只随此下载任务对象传递，在下载完成后通过
	 *            {@link DownloadCallback#onFileReady(String, String, Object)}
	 *            原样传递给调用者。
	 */
	public void startDownload(String sourceUrl, String filePath, Object callDataKey) {
		String tmpFilePath = filePath + ".tmp";
		// A task for this temporary path is already running, so the caller's tag joins its list
		// instead of starting a second download.
		if(!pendingTasks.containsKey(tmpFilePath)) {
			TaskInfo task = new TaskInfo(sourceUrl, tmpFilePath);
			// The tag is a list so that merged requests can all be reported in completionListener.
			task.setTag(new ArrayList<Object>());
			((ArrayList<Object>)task.getTag()).add(callDataKey);
			pendingTasks.put(tmpFilePath, task);
			if(!DownloadQueueManager.getInstance().hasQueue("file_download")) {
				DownloadQueueManager.getInstance().createQueue("file_download", 300);
			}
			// completionListener is the single completion handler for every task queued here.
			DownloadQueueManager.getInstance().addTask("file_download", task, completionListener);
		} else {
			((ArrayList<Object>)pendingTasks.get(tmpFilePath).getTag()).add(callDataKey);
		}
	}

	/**
	 * 指定的路径是否是在下载文件夹下
	 *
	 * @param path
	 *            文件的绝对路径
	 * @return 是否在下载文件夹下
	 */
	public boolean isInDownloadDir(String path) {
		// Splits at the last slash. For /a/b/5.tmp the name is 5.tmp and the base is /a/b/. The
		// base must equal the storage dir for this path plus a separator.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		// 过滤null值
		if (null == fileName || fileName.equals(""))
			return false;
		// 返回路径去除文件名是否等于存储文件夹
		String basePath = path.substring(0, path.length() - fileName.length());
		return ((basePath.equals(ApiConfig.getStorageDir(path) + File.separator)));
	}
}
