/*
 * Press-and-hold voice message button. ACTION_DOWN starts AudioRecorder, adds a floating tip
 * window through WindowManager and starts two handler loops, one for the timer and one for the
 * volume icon. Moving the finger far enough from the press point marks the take as cancelled.
 * ACTION_UP stops everything and uploads the file only if the finger is still in range and the
 * take lasted at least a second. START_RECORD and END_RECORD are posted around each take, and the
 * live-activity destroy event releases the recorder.
 */
package com.quaberia.weibo.widget.live.bottom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.upload.Mp3Uploader;
import com.lorrovio.lib.util.AudioRecorder;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.ActivityRouter;

import java.io.FileNotFoundException;
import java.io.IOException;

public class RecorderButton extends Button implements DataChangeListener, AudioRecorder.RecordCallback {

		/**
		 * Vertical distance in pixels (30 dp) from the press point; moving at least this far
		 * either way cancels the send on release.
		 */
		private int cancelDistance;
	    private boolean inRecordRange;
	    /**
	     * Set only after a successful start; ACTION_UP and ACTION_CANCEL use it to skip stopping a
	     * take that never began.
	     */
	    private boolean isRecording;
	    private float touchStartY;

	    private View floatView;
	    private ImageView micVolumeImage;//图标
	    private TextView tipsText,durationText;
	    private WindowManager.LayoutParams floatParams;//设置弹出窗口
	    /**
	     * Timer value in seconds, reset to 0 on each start.
	     */
	    private int elapsedSeconds; //第几秒
	    private int[] volumeDrawables;

	    private AudioRecorder voiceRecorder;
	    /**
	     * Built with the default constructor, so messages run on the looper of the thread that
	     * builds the view. what 7 redraws the volume icon every 300 ms and what 8 advances the
	     * timer every 1000 ms. Both reschedule themselves until stopRecording or onProgress
	     * removes them.
	     */
	    private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
				switch (msg.what) 
				{
				//更新音量图表
				case 7:
					int level = computeVolumeLevel();
			        micVolumeImage.setImageDrawable(level >= 0 ? getResources().getDrawable(volumeDrawables[level]) : null);
			        sendEmptyMessageDelayed(7, 300);
					break;
				//更新时间
				case 8:
					 // Shows the current second and then increments it, so the first tick, sent at
					 // once, shows zero.
					 durationText.setText(ActivityRouter.formatDuration(elapsedSeconds++ * 1000));
					 sendEmptyMessageDelayed(8, 1000);
				default:
					break;
				}
	        }	
	    };
	    
		public RecorderButton(Context context,AttributeSet attrs) 
		{
			super(context, attrs);
			initViews();
		}
		
		 private void initViews() {//初始化
		        cancelDistance = ScreenUtils.dpToPx(30);//向上点击录音 录音弹出框消失的长度

		        voiceRecorder = new AudioRecorder(this);//实例一个录音类

		        // Lets the destroy event reach onDataChanged so the recorder is released.
		        EventCenter.getInstance().register(EventType.ON_LIVE_ACTIVITY_DESTROY, this, DataCenter.getInstance());

		        Context context = getContext();
		        floatView = View.inflate(context, R.layout.layout_recorder_float, null);

		        tipsText = (TextView) floatView.findViewById(R.id.id_text_tips);
		        durationText = (TextView) floatView.findViewById(R.id.id_text_duration);
		        micVolumeImage = (ImageView) floatView.findViewById(R.id.id_recorder_mic_volume);

		        volumeDrawables = new int[] { R.drawable.img_recorder_volume_1, R.drawable.img_recorder_volume_2, R.drawable.img_recorder_volume_3 };//录音音量图表

		        floatParams = new WindowManager.LayoutParams();
		        floatParams.format = PixelFormat.RGBA_8888;
		        // Not focusable, so the float window does not take key input away from the
		        // activity.
		        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;	        

		        floatParams.gravity = Gravity.CENTER;
		        floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置窗口高度
		    }
		 
		 private void startRecording() {
		        try {
					// A failed start is logged and nothing else starts.
					voiceRecorder.startRecording();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
		        isRecording = true;
		        setText(R.string.recorder_pressed_up_finish);

		        // Added only when the float window has no parent, so a second start does not add
		        // it twice.
		        if (floatView.getParent() == null) {
		            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		            windowManager.addView(floatView, floatParams);//添加录音悬浮框
		        }

		        EventCenter.getInstance().send(EventType.START_RECORD);//开始录音

		        elapsedSeconds = 0;
		        handler.sendEmptyMessage(8);
		        handler.sendEmptyMessage(7);

		    }

		    /**
		     * Called only while isRecording is true, so the float window added by startRecording
		     * is there to remove.
		     */
		    private void stopRecording() {//停止录音
		        isRecording = false;
		        voiceRecorder.stopRecording();
		        setText(R.string.recorder_pressed_down_say);

		        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		        windowManager.removeView(floatView);

		        EventCenter.getInstance().send(EventType.END_RECORD);

		        handler.removeMessages(8);
		        handler.removeMessages(7);
		    }
		    
		    /**
		     * Takes shorter than 1000 ms are dropped with a toast. Otherwise the file goes to
		     * Mp3Uploader with the cached access token and the elapsed time, and a missing file is
		     * logged.
		     */
		    private void sendRecording() {
		        if (voiceRecorder.getElapsedMillis() < 1000) {//最小录音值
		            ToastUtils.showToast(R.string.recorder_min_duration_tips, Toast.LENGTH_LONG);
		            return;
		        }
		        try {
		            String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
		            Mp3Uploader.upload(getContext(), accessToken, voiceRecorder.getFilePath(), voiceRecorder.getElapsedMillis());//录音的时间
		        } catch (FileNotFoundException e) {
		        	e.printStackTrace();
		        }
		    }
		    
		/**
		 * Maps the recorder's dB value to an icon index by dividing it by the number of icons.
		 * With three icons, anything below 3 gives -1 (no icon), 3 to 5 gives 0 and 6 to 8 gives
		 * 1. 9 or more is capped at 2.
		 */
		private int computeVolumeLevel() {
	        int level = volumeDrawables.length > 0 ? voiceRecorder.getAmplitudeDb() / volumeDrawables.length : 0;
	        if (level >= volumeDrawables.length) {
	            level = volumeDrawables.length - 1;
	        } else if (level > 0){
	        	level --;
	        } else {
	            level = -1;
	        }
	        return level;
	    }
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			  switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN: {
		        	touchStartY = event.getY();
		            inRecordRange = true;
		            tipsText.setText(R.string.recorder_scroll_up_cancel);
		            startRecording();
		            break;
		        }
		        case MotionEvent.ACTION_UP: {
		            if (!isRecording) {
		            	break;
		            }
		            stopRecording();
		            if (inRecordRange) {
		            	sendRecording();
		            }
		            break;
		        }
		        // A cancelled gesture stops the take without sending it.
		        case MotionEvent.ACTION_CANCEL: {
		            if (isRecording) {
		            	stopRecording();
		            }
		            break;
		        }
		        case MotionEvent.ACTION_MOVE: {
		        	// Measured from the press point in either direction; the tip changes only when
		        	// the finger crosses the 30 dp line.
		        	boolean currentInRecordRange = Math.abs(event.getY() - touchStartY) < cancelDistance;
		            if (inRecordRange != currentInRecordRange) {
		            	inRecordRange = currentInRecordRange;
		            	tipsText.setText(currentInRecordRange ? R.string.recorder_scroll_up_cancel : R.string.recorder_release_up_cancel);
		            }
		            break;
		        }
		        default:
		            break;
		        }
			 	super.onTouchEvent(event);
			 	return true;			 
		} 	
	    @Override
	    public void onDataChanged(EventType key, Object value) {
	        if (EventType.ON_LIVE_ACTIVITY_DESTROY.equals(key)) {
	            voiceRecorder.release();		            
	        }
	    }

		@Override
		public void onProgress(int progress) {
			  handler.removeMessages(8);
		      handler.removeMessages(7);
		      durationText.setText(ActivityRouter.formatDuration(progress) + getContext().getString(R.string.recorder_max_duration_reached));
		}
}
