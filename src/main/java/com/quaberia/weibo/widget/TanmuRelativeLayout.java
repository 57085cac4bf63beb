/*
 * Shows short text messages moving across the view in rows, one every two seconds, cycling through
 * a list that events fill. NOTIFAY_TUIMU events replace the list and call start if the view is
 * active. SEND_TUIMU events insert one message a little ahead of the current one and mark that
 * index for red display. start and resume post a delayed runnable that sends an index to
 * TanmuHandler, which shows that message and schedules the next, until pause, stop or an empty
 * list ends the chain. Each message takes a row from pickRowTop and frees it when its animation
 * ends.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.animation.TranslateAnimationFactory;
import com.lorrovio.lib.event.DataCenter;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.CommentVideoResult;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TanmuRelativeLayout extends RelativeLayout  implements DataChangeListener{
	
	private Context context;
	private TanmuHandler handler;
	/**
	 * Index of the message last scheduled; SEND_TUIMU uses it to place new messages just after it.
	 */
	private int currentIndex;
	
	/**
	 * Inner height and row count are computed on first use in pickRowTop and then kept, so later
	 * size changes do not alter them.
	 */
	private int cachedHeight;
	private int rowCount;
	
	/**
	 * While false, pickRowTop returns the top row without marking it; start, resume, pause, stop
	 * and NOTIFAY_TUIMU set it.
	 */
	private boolean running;
	/**
	 * Grows by one on each scheduled tick; its remainder by the list size picks the message.
	 */
	int counter = 0;
	/**
	 * Top offsets of rows held by a message still moving; cleared on start, resume and
	 * NOTIFAY_TUIMU.
	 */
	private Set<Integer> usedRows = new HashSet<Integer>();

	/**
	 * Cleared only by stop; resume and NOTIFAY_TUIMU restart the loop only while it is true.
	 */
	boolean active = true;
	List<String> messages = new ArrayList<String>();
	
	/**
	 * Index drawn in red; Integer.MAX_VALUE means none, so every message is white.
	 */
	private int highlightIndex = Integer.MAX_VALUE;

	/**
	 * Creates its own handler because no inflation follows; both constructors subscribe this view
	 * to the two message events.
	 */
	public TanmuRelativeLayout(Context context) {
		super(context, null);
		this.context = context;
		handler = new TanmuHandler(this);
		EventCenter.getInstance()
		.register(EventType.SEND_TUIMU, this,DataCenter.getDefault());
		EventCenter.getInstance()
		.register(EventType.NOTIFAY_TUIMU, this,DataCenter.getDefault());
	}

	public TanmuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		EventCenter.getInstance()
		.register(EventType.SEND_TUIMU, this,DataCenter.getDefault());
		EventCenter.getInstance()
		.register(EventType.NOTIFAY_TUIMU, this,DataCenter.getDefault());
	}
	
	/**
	 * Returns null for empty text; otherwise the whole text is bold and in the given color, and is
	 * then passed to EmoticonSpanner with the expression array for the label.
	 */
	private SpannableStringBuilder buildText(String text,TextView label, int color){
		SpannableStringBuilder spanstr=null;
		if (!TextUtils.isEmpty(text)) {		
			int start = 0;
			int end = text.length();
			spanstr = new SpannableStringBuilder(text);
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			spanstr.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spanstr.setSpan(new ForegroundColorSpan(color),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 显示表情
			EmoticonSpanner.loadEmoticon(context, label,spanstr,0, spanstr.length(),
					color,R.array.array_expression,false);

		}
		return spanstr;
	}

	/**
	 * 显示消息.
	 */
	private void showMessage(String message, float textsize, int color) { 
		final TextView txt = new TextView(context);
		SpannableStringBuilder styledText = buildText(message, txt, color);
		
		txt.setShadowLayer(1, 3, 3, Color.parseColor("#ff000000"));
		txt.setTextSize(textsize);
		
		txt.setText(styledText==null?"":styledText);

		// Inner width, passed together with the negative screen width to the animation factory as
		// the movement range.
		int viewWidth=getRight()-getLeft()-getPaddingLeft();
		// Comparing the set's size before and after the call shows whether pickRowTop claimed a
		// new row or fell back to 0 without marking it.
		int usedBefore = usedRows.size();
		final int top = pickRowTop();
		// The row top is kept on the view, only when this message marked it, so the end listener
		// can free that row.
		txt.setTag(usedRows.size() > usedBefore ? Integer.valueOf(top) : null); 
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = top;
		
		txt.setLayoutParams(params);
		
		Animation am = TranslateAnimationFactory.createTranslateAnimation(
				context, viewWidth, -ScreenUtils.getScreenWidth()); 
		
		am.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Removing the label and freeing its row when the animation ends lets later
				// messages reuse that row.
				removeView(txt);
				Object top = txt.getTag();
				if (top != null) {
					usedRows.remove(top);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
		txt.startAnimation(am); 
		this.addView(txt);
		
	}
	

	/**
	 * 取一个弹幕区域高度.
	 */
	private int pickRowTop() {
		// Sizes are measured once; a 320 px inner height with 16 dp = 32 px gives 10 rows of 32
		// px, and random row 3 gives top 96. A view shorter than 16 dp throws.
		if(cachedHeight==0){
			cachedHeight=getBottom()-getTop()-getPaddingTop()-getPaddingBottom();
		}
		if(rowCount==0){
			rowCount = cachedHeight/ScreenUtils.dpToPx(16);
			if(rowCount==0){
				throw new RuntimeException("Not enough space to show text.");
			}
		}
		// A row already in use, or a loop that is not running, gives top 0 without marking it, so
		// the caller stores no row to free.
		if (running) {
			int rowSize = cachedHeight/rowCount;
			int row = (int) (Math.random() * rowCount);
			int top = row*rowSize;  //top为当前行height的顶部位置
			if (!usedRows.contains(top)) {
				usedRows.add(top);
				return top;
			}
		}
		return 0;
	}
	
	/**间隔2秒获取下一条消息*/
	public void scheduleNext() {
		// After 2 s the index is counter mod size; counter 7 with 5 messages gives 2. With an
		// empty list currentIndex keeps its value, and the handler, finding no messages, does not
		// schedule again.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				int size=messages.size();
				int cont=counter++;
				
				if(size!=0){
					currentIndex=cont % size;
				}
				
				handler.obtainMessage(1, currentIndex, 0).sendToTarget();
			}
		}, 2000);
	}
	
	/** 向handler发送消息*/
	public void start(){
		running = true;
		active = true;
		setVisibility(View.VISIBLE);
		usedRows.clear();
		scheduleNext();
	}

	/**将handler中消息移除完毕，并将弹幕显示区域清空*/
	public void stop(){
		// Besides cancelling pending ticks, stop clears active, so resume will not restart the
		// loop until start is called.
		handler.removeCallbacksAndMessages(null);
		active = false;
		running = false;
		removeAllViews();
		setVisibility(View.INVISIBLE);
	}
	
	/**将handler中的消息移除完毕*/
	public void pause(){
		// Keeps active and the moving views on screen; resume continues with the next counter
		// value.
		handler.removeCallbacksAndMessages(null);
		running = false;
	}

	/**若弹幕处于激活状态则执行scheduleNext()获取下一条消息*/
	public void resume(){
		// Rows are cleared even when inactive, since paused messages may still release rows as
		// they finish.
		usedRows.clear();
		if(active){
			running = true;
			scheduleNext();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataChanged(EventType eventType, Object obj) {
		
		if(EventType.SEND_TUIMU.equals(eventType)){
			//对推幕列表添加数据操作
			String message=(String) obj;
			// The new message goes two places after the current one so it shows soon: an empty
			// list gives 0, a current index among the last three gives 1, otherwise currentIndex+2
			// is used; size 10 with current 4 inserts at 6.
			if(messages.size()==0){
				highlightIndex=0;
			}else if(currentIndex==messages.size()-2||currentIndex==messages.size()-3||currentIndex==messages.size()-1){
				highlightIndex=1;
			}else{
				highlightIndex=currentIndex+2;
			}
			
			// Clamps to the last index; size 1 with current 0 yields 1, clamped to 0, so the
			// message goes before the existing one.
			if(highlightIndex>0&&highlightIndex>messages.size()-1){
				highlightIndex=messages.size()-1;
			}
			messages.add(highlightIndex, message);
			
		}
		if(EventType.NOTIFAY_TUIMU.equals(eventType)){
			// A new list drops any highlight, stops the loop, clears the on-screen messages, and
			// restarts only if still active; counter is not reset.
			highlightIndex=Integer.MAX_VALUE;
			//对推幕列表做清空并添加操作
			handler.removeCallbacksAndMessages(null);
			running = false;
			usedRows.clear();
			messages.clear();
			removeAllViews();
			// Each CommentData adds its content text, in list order.
			List<CommentVideoResult.CommentData> list=(List<CommentVideoResult.CommentData>) obj;
			for(CommentVideoResult.CommentData data:list){
				messages.add(data.getContent());
			}
			if(active){
				start();
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A view inflated from XML gets its handler here, after inflation; the single-argument
		// constructor creates its own.
		handler = new TanmuHandler(this);
	}
	
	/**
	 * Holds the layout only weakly, so a pending message does not keep the view alive; if the
	 * layout has been collected, the message does nothing.
	 */
	private static class TanmuHandler extends Handler{
		private WeakReference<TanmuRelativeLayout> layoutRef;
		TanmuHandler(TanmuRelativeLayout layout){
			this.layoutRef = new WeakReference<TanmuRelativeLayout>(layout);
		}
		@Override
		public void handleMessage(Message msg) {
			TanmuRelativeLayout layout = layoutRef.get();
			switch (msg.what) {
				case 1:
					// The chain continues only while there are messages; scheduling the next tick
					// here is what keeps the loop running.
					if(layout!=null&&layout.messages!=null&&layout.messages.size()>0){
						int index = msg.arg1;
						String message = layout.messages.get(index);
						int color=layout.getResources().getColor(R.color.white);
						// Only the message at highlightIndex is drawn red; with no highlight, or
						// at any other index, it is white, always at 16 sp.
						if(layout.highlightIndex==Integer.MAX_VALUE){
							layout.showMessage(message, 16, color);
						}else if(layout.highlightIndex==index){
							color=layout.getResources().getColor(R.color.red);
							layout.showMessage(message, 16, color);
						}else{
							layout.showMessage(message, 16, color);
						}
						layout.scheduleNext();
					}
					break;
				default:
					break;
			}
			
		}
	}
}
