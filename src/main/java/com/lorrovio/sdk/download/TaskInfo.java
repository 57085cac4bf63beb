package com.lorrovio.sdk.download;

/**
 * One download: the source url, the final save path and the progress that DownloadTask keeps up to
 * date. The data goes to buildTmpPath() first and is renamed to the save path when complete.
 */
public class TaskInfo {
	
	private String sourceUrl;
	private String savePath;
	/**
	 * Null until a response (or an earlier run) told the length.
	 */
	private Integer fileLength;
	private int downloadLength;
	/**
	 * Bytes per second of the last measure window; 0 when not downloading.
	 */
	private int downloadSpeed;
	private int state;
	private boolean resumeSupported = true;
	private Object tag;
	
	public TaskInfo(String sourceUrl, String savePath) {
		this.sourceUrl = sourceUrl;
		this.savePath = savePath;
	}
	
	public String getSourceUrl() {
		return sourceUrl;
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	public String buildTmpPath() {
		return savePath + ".tmp";
	}
	
	public Integer getFileLength() {
		return fileLength;
	}
	
	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}
	
	public int getDownloadLength() {
		return downloadLength;
	}
	
	public void setDownloadLength(int downloadLength) {
		this.downloadLength = downloadLength;
	}
	
	public int getDownloadSpeed() {
		return downloadSpeed;
	}
	
	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public boolean resumeBrokenTransferSupported() {
		return resumeSupported;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
}
