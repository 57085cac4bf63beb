/*
 * Uploads a local file to an UPYUN storage bucket with an HTTP PUT and returns the file's MD5 when
 * the upload succeeds. uploadFile delegates to uploadFileWithOptions. That method hashes the file
 * with computeMd5 and places the hash in contentMd5 for one request. It then builds the
 * bucket-prefixed path with formatPath, streams the file to the connection and passes the
 * connection to readResponse. readResponse turns an error status into an IOException, which the
 * upload method maps to a null return, and it refreshes the image and file metadata fields from
 * the response headers. The caller supplies the host, date and authorization string.
 */
package com.lorrovio.lib.upyun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UpyunClient {
	final private String version = "2.0";
	final private String pathSeparator = "/";
	final private String authorizationHeader = "Authorization";
	final private String dateHeader = "Date";
	final private String contentLengthHeader ="Content-Length";
	final private String contentMd5Header = "Content-MD5";
	final private String contentSecretHeader = "Content-Secret";
	final private String mkdirHeader ="mkdir";
	final private String imageWidthHeader = "x-upyun-width";
	final private String imageHeightHeader = "x-upyun-height";
	final private String imageFramesHeader ="x-upyun-frames";
	final private String fileTypeHeader ="x-upyun-file-type";
	final private String fileSizeHeader = "x-upyun-file-size";
	final private String fileDateHeader ="x-upyun-file-date";
	final private String methodHead =  "HEAD";
	final private String methodGet = "GET";
	final private String methodPut ="PUT";
	final private String methodDelete = "DELETE";

	public boolean debug=true;
	final public static String secret=null;
	private int timeout = 30000;
	private String endpoint ="v0.api.upyun.com";
	private String contentMd5=null;
	protected String lastError=null;
	protected String lastMessage=null;
	protected String bucket;
	protected String imageWidth=null;
	protected String imageHeight=null;
	protected String imageFrames=null;
	protected String imageFileType=null;
	protected String fileType=null;
	protected String fileSize=null;
	protected String fileDate=null;
	
	/**
	 * Running total of bytes written by this instance; nothing here resets it, so it grows across
	 * successive uploads.
	 */
	private AtomicInteger uploadedBytes = new AtomicInteger(0);

	/**
	 * Feeds the file through an MD5 digest in 1024-byte chunks and returns the 16-byte result as
	 * 32 lowercase hex characters. The stream is closed in finally whether hashing succeeds or
	 * fails. A missing MD5 provider is rethrown as a RuntimeException.
	 */
	public static String computeMd5(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			char[] hexChar = new char[] { '0', '1', '2', '3', '4', '5', '6',
					'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int read = 0;

			do {
				// The loop ends only on -1; a read of 0 bytes adds nothing to the digest.
				read = fis.read(buffer);
				if (read > 0) {
					md5.update(buffer, 0, read);
				}
			} while (read != -1);
			fis.skip(0);
			byte[] res = md5.digest();
			char str[] = new char[res.length * 2];

			int k = 0;
			for (int i = 0; i < res.length; i++) {
				byte b = res[i];
				// b >> 4 sign-extends negative bytes, so the & 0xf mask keeps the index in 0..15;
				// for example byte 0xA3 (-93) gives -6 & 0xf = 10 ('a') and -93 & 0xf = 3,
				// producing "a3".
				str[k++] = hexChar[b >> 4 & 0xf];
				str[k++] = hexChar[b & 0xf];
			}
			return new String(str);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} finally {
			fis.close();
		}
	}

	public UpyunClient(String bucket) {
		this.bucket = bucket;
	}

	/**
	 * Reads the status, and unless isHeader is set, reads the whole body from the error stream for
	 * status 400 or above or from the normal input stream otherwise. Header-only calls return null
	 * on an error status and "" otherwise. Body calls throw an IOException carrying the error
	 * body, or return the body text.
	 */
	private String readResponse(HttpURLConnection connection, boolean isHeader)
			throws IOException {
		StringBuilder response = new StringBuilder();
		fileType=null;
		int responseCode = connection.getResponseCode();

		InputStream is = null;
		InputStreamReader ir = null;
		BufferedReader br = null;

		try {

			if (responseCode >= 400) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();

			}

			if (!isHeader && is != null) {
				ir = new InputStreamReader(is);
				br = new BufferedReader(ir);
				char[] buffer = new char[4096];
				while (true) {
					int size = br.read(buffer);
					if (size == -1) {
						break;
					}
					response.append(buffer, 0, size);
				}
			} else {
				br = null;
				ir = null;
			}
			// The image fields are filled only on a 200 response that carries the width header;
			// any other response clears all four, so values from an earlier request do not carry
			// over.
			if (responseCode == HttpURLConnection.HTTP_OK
					&& connection.getHeaderField(imageWidthHeader) != null) {
				imageWidth = connection.getHeaderField(imageWidthHeader);
				imageHeight = connection.getHeaderField(imageHeightHeader);
				imageFrames = connection.getHeaderField(imageFramesHeader);
				imageFileType = connection.getHeaderField(fileTypeHeader);

			} else {
				imageWidth = imageHeight = imageFrames = imageFileType = null;
			}
			// The file fields follow the same rule, keyed on the file-type header, which
			// imageFileType also reads.
			if (responseCode == HttpURLConnection.HTTP_OK
					&& connection.getHeaderField(fileTypeHeader) != null) {
				fileType = connection.getHeaderField(fileTypeHeader);
				fileSize = connection.getHeaderField(fileSizeHeader);
				fileDate = connection.getHeaderField(fileDateHeader);
				
			} else {
				fileType = fileSize = fileDate = null;
			}
		} finally {
			if (br != null)
				br.close();
			if (ir != null)
				ir.close();
			if (is != null)
				is.close();
		}
		if (isHeader) {
			if (responseCode >= 400) {
				return null;
			} else {
				return "";
			}
		} else {
			if (responseCode >= 400) {
				throw new IOException(response.toString());
			}
			return response.toString();
		}
	}

	private boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Prefixes the bucket so that both "a/b.jpg" and " /a/b.jpg " become "/bkt/a/b.jpg" for bucket
	 * "bkt" (the path is trimmed first); an empty path gives "/bkt".
	 */
	private String formatPath(String path) {
		if (!isEmpty(path)) {
			path=path.trim();
			if (!path.startsWith(pathSeparator)) {
				path = pathSeparator + bucket + pathSeparator + path;
			}else{
				path = pathSeparator + bucket + path;
			}
		}else{
			path = pathSeparator + bucket + path;
		}

		return path;
	}

	public String uploadFile(String path, File file, String host,
			String date, String authString) throws IOException {
		return uploadFileWithOptions(path, file, host, date, authString, true, null);
	}

	/**
	 * Returns the file's MD5 hex string when the server answers with a status below 400, or null
	 * when any IOException occurs while connecting, streaming or reading the response. The hash is
	 * computed before the try block, so an unreadable file throws from computeMd5 instead of
	 * returning null.
	 */
	public String uploadFileWithOptions(String path, File file, String host,
			String date, String authString, boolean autoCreateDir, Map<String, String> optionalHeaders)
			throws IOException {
		setDebug(true);
		String checksum = computeMd5(file);
		setContentMd5(checksum);
		
		path = formatPath(path);

		FileInputStream fStream = null;
		HttpURLConnection conn = null;
		OutputStream oStream = null;
		try {
			fStream = new FileInputStream(file);
			URL url =null;
			
			url = new URL("http://" + host + path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("PUT");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty(dateHeader, date);
			conn.setRequestProperty(authorizationHeader, authString);

			// contentMd5 is cleared once sent, so a value stored by setContentMd5 applies to a
			// single request.
			if (!isEmpty(contentMd5)) {
				conn.setRequestProperty(contentMd5Header, contentMd5);
				contentMd5 = null;
			}
			if (!isEmpty(secret)) {
				conn.setRequestProperty(contentSecretHeader, secret);
			}
			if (autoCreateDir) {
				conn.setRequestProperty(mkdirHeader, "true");
			}
			// These headers are set last, so a key that matches a header set above replaces its
			// value.
			if (optionalHeaders != null && !optionalHeaders.isEmpty()) {
				for(Map.Entry<String, String> en : optionalHeaders.entrySet()){
					conn.setRequestProperty(en.getKey(), en.getValue());
				}
			}

			conn.connect();

			oStream = conn.getOutputStream();

			byte[] byteBuffer = new byte[4096];

			while (true) {
				int size = fStream.read(byteBuffer);
				if (size == -1) {
					break;
				}
				oStream.write(byteBuffer, 0, size);
				// Updated after each chunk, so the count rises while the upload is in progress.
				uploadedBytes.set(uploadedBytes.get() + size);
			}
			// Passing false makes an error status throw, and the catch below turns that into a
			// null result.
			readResponse(conn, false);
			// 上传成功时返回文件的MD5
			return checksum;
		} catch (IOException ex) {
			if (debug) {
				ex.printStackTrace();
			}
			return null;
		} finally {
			if (oStream != null)
				oStream.close();
			if (fStream != null)
				fStream.close();
			if (conn != null)
				conn.disconnect();
		}

	}

	/**
	 * The next upload reads this value and then clears it; uploadFileWithOptions overwrites it
	 * with its own checksum first.
	 */
	public void setContentMd5(String md5) {
		contentMd5 = md5;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
