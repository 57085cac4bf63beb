/*
 * Uploads a recorded voice file in two stages and, on success, sends its public URL to the chat as
 * a voice message. upload checks that the file exists, then requests upload credentials for the
 * room, file length and index. The returned SecretKeyResult goes to UploadTask, which uploads on a
 * background thread and reports back on the main thread. A failure at either stage shows the same
 * failure toast.
 */
package com.lorrovio.lib.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.model.SecretKeyResult;
import com.lorrovio.lib.upload.space.SpaceUploader;
import com.lorrovio.lib.util.ChatHelper;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 语音MP3上传器
 *
 */
public class Mp3Uploader {

    /**
     * 上传语音到又拍MP3空间，跟文字一样发到当前的聊天房间
     * @param context
     * @param filePath
     * @throws FileNotFoundException
     */
    public static void upload(final Context context, String roomId, final String filePath,final int index) throws FileNotFoundException {
        // Checked synchronously, so a missing file throws to the caller before any request is
        // made.
        if(!FileUtils.isFileExists(filePath)) {
            throw new FileNotFoundException(filePath + " not exists");
        }
        // handleResult and onResult carry no override and run only through onSuccess and
        // onFailure. Each casts the result to SecretKeyResult.
        UploadRequest.requestSecretKey(roomId, FileUtils.getFileLength(filePath), index).execute(new ResultCallback() {
            public void handleResult(SecretKeyResult result) {
                UploadTask task = new UploadTask(context, filePath, result,index);
                task.execute();
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleResult((SecretKeyResult) result);
            }

            public void onResult(SecretKeyResult result) {
                showFailureToast();
            }

            @Override
            public void onFailure(BaseResult result) {
                // The failure result is not inspected; it only leads to the failure toast.
                onResult((SecretKeyResult) result);
            }
        });
    }

    /**
     * Holds the credentials and index from the key request. The execute parameters are not used
     * for the upload.
     */
    private static class UploadTask extends AsyncTask<String, Void, String> {

        private Context context;
        private String filePath;
        private SecretKeyResult secretKey;
        private int  index;

        public UploadTask(Context context, String filePath, SecretKeyResult secretKey,int index) {
            this.context = context;
            this.filePath = filePath;
            this.secretKey = secretKey;
            this.index = index;
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onUploadResult(s);
        }

        protected String uploadInBackground(String... params) {
            String url = null;
            // A new uploader per task, so concurrent uploads share no uploader state.
            SpaceUploader uploader = new SpaceUploader("showmp3");
            try {
                // Path, host, time and authorization all come from the credentials. An IOException
                // leaves url null, which onUploadResult treats as failure.
                url = uploader.upload(secretKey.getData().getPath(), new File(filePath), secretKey.getData().getHost(), secretKey.getData().getCurrentTime(), secretKey.getData().getAuthorization());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return url;
        }

        protected void onUploadResult(String result) {
            if(result != null) {
                // The upload's return value only signals success. The public URL is a fixed base
                // joined with the credential path.
                String url = "http://showmp3.b0.upaiyun.com" + secretKey.getData().getPath();
                // index is passed unchanged from upload through the key request and this task to
                // sendVoiceMessage.
                showSuccessResult(context, url,index);
            } else {
                showFailureToast();
            }
        }
    }

    private static void showSuccessResult(Context context, String url,int index) {
        // Shows the success toast before sending the chat message that carries the URL.
        ToastUtils.showToast(AppResources.Strings.voice_upload_success, Toast.LENGTH_SHORT);
        ChatHelper.sendVoiceMessage(context, url, index);
    }

    private static void showFailureToast() {
        ToastUtils.showToast(AppResources.Strings.voice_upload_failed, Toast.LENGTH_SHORT);
    }
}
