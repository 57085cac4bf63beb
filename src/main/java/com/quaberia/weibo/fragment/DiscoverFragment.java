/*
 * Builds the discover tab: it inflates the layout, sets the title, wires the click targets and
 * fills three preview images. The images are drawn first from URLs kept in the image cache under
 * three fixed keys. A request for page 1 with 3 items then replaces them and stores the new URLs
 * for one day, so the next view creation shows the last known images at once. refreshIfEmpty reads
 * the same keys and repeats the request when any is missing.
 */
package com.quaberia.weibo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.MicroShowActivity;
import com.quaberia.weibo.activity.MountMallActivity;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.MicroGoodVoiceListResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;

public class DiscoverFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private ImageView imageOne,imageTwo,imageThree;
	private static final String TAG = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself; setTitle and initViews read rootView, so they must run after this line.
		rootView = inflater.inflate(R.layout.layout_discover, container, false);
		setTitle();
		initViews();
		return rootView;
	}
	
	/**
	 * handleResult maps list positions 0, 1 and 2 to imageOne, imageTwo and imageThree and ignores
	 * later items; a null or empty list leaves both images and cache untouched. Example: a
	 * two-item list updates only the first two images and keys, and the third keeps its cached
	 * picture.
	 */
	private void loadGoodVoices(int page,int pcount){
		ExchangeApi.getMicroGoodVoiceList(page, pcount).execute(new ResultCallback<MicroGoodVoiceListResult>() {
			@Override
			public void onResult(MicroGoodVoiceListResult result) {
				// Only logs the result code; all display work happens in handleResult.
				System.out.println(""+result.getCode());
			}
			@Override
			public void handleResult(MicroGoodVoiceListResult result) {
				if(result.getDataList()!=null&&result.getDataList().size()>0){
					for(int i=0;i<result.getDataList().size();i++){
						if(i==0){
							// The URL is the fixed base path plus authorId, "/", mId and "_w.jpg",
							// so author 12 with id 34 ends in "/12/34_w.jpg"; the lifetime 24 * 60
							// * 60 * 1000 is 86,400,000 ms, one day.
							CacheManager.getImageCache()
							.put("DisCoverMicrolShowGoodVoiceimage_one",
									"http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 24 * 60 * 60 * 1000L);
							// The same URL just cached is loaded into the view, so the screen and
							// the cache stay in step.
							ImageUtils.loadImage(imageOne, "http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 0, 0, R.drawable.img_show_bg) ;
						}else if(i==1){
							CacheManager.getImageCache()
							.put("DisCoverMicrolShowGoodVoiceimage_two",
									"http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 24 * 60 * 60 * 1000L);
							ImageUtils.loadImage(imageTwo, "http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 0, 0, R.drawable.img_show_bg) ;
						}else if(i==2){
							CacheManager.getImageCache()
							.put("DisCoverMicrolShowGoodVoiceimage_three",
									"http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 24 * 60 * 60 * 1000L);
							ImageUtils.loadImage(imageThree, "http://cache.videoshow.example/app/videoshow/images/videos/"+ result.getDataList().get(i).getAuthorId()
									+ "/" + result.getDataList().get(i).getmId()+ "_w.jpg", 0, 0, R.drawable.img_show_bg) ;
						}
					}
				}
			}
		});
	}

	private void initViews() {
		rootView.findViewById(R.id.id_phonograph_layout).setOnClickListener(
				this);
		rootView.findViewById(R.id.id_divcove_car_mall_layout).setOnClickListener(
				this);
		rootView.findViewById(R.id.back_btn).setOnClickListener(this);
		rootView.findViewById(R.id.back_btn).setOnClickListener(this);
		rootView.findViewById(R.id.back_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.show_img_one_rl).setOnClickListener(this);
		rootView.findViewById(R.id.show_img_two_rl).setOnClickListener(this);
		rootView.findViewById(R.id.show_img_three_rl).setOnClickListener(this);
		// These fields must be set before loadGoodVoices runs, because its callback writes into
		// them.
		imageOne=(ImageView)rootView.findViewById(R.id.show_img_one);
		imageTwo=(ImageView)rootView.findViewById(R.id.show_img_two);
		imageThree=(ImageView)rootView.findViewById(R.id.show_img_three);
		// A key may hold no URL if it expired or was never stored; the request at the end of this
		// method then supplies fresh images.
		ImageUtils.loadImage(imageOne, (String)CacheManager.getImageCache().get("DisCoverMicrolShowGoodVoiceimage_one"), 0, 0, R.drawable.img_show_bg);
		ImageUtils.loadImage(imageTwo, (String)CacheManager.getImageCache().get("DisCoverMicrolShowGoodVoiceimage_two"), 0, 0, R.drawable.img_show_bg);
		ImageUtils.loadImage(imageThree, (String)CacheManager.getImageCache().get("DisCoverMicrolShowGoodVoiceimage_three"), 0, 0, R.drawable.img_show_bg);
		loadGoodVoices(1, 3);
	}
	
	private void setTitle() {
		((TextView) rootView.findViewById(R.id.title_tv))
				.setText(getResources().getString(R.string.bottom_menu_discover));
	}
	
	/**
	 * Repeats the page 1, 3 item request when any of the three cached URLs is null or empty per
	 * TextUtils.isEmpty; when all three are present, no request is made.
	 */
	public void refreshIfEmpty() {
		String one = (String) CacheManager.getImageCache().get(
				"DisCoverMicrolShowGoodVoiceimage_one");
		String two = (String) CacheManager.getImageCache().get(
				"DisCoverMicrolShowGoodVoiceimage_two");
		String three = (String) CacheManager.getImageCache().get(
				"DisCoverMicrolShowGoodVoiceimage_three");
		if (TextUtils.isEmpty(one) || TextUtils.isEmpty(two)
				|| TextUtils.isEmpty(three)) {
			loadGoodVoices(1, 3);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The phonograph area and all three preview containers open the same screen; back_btn has
		// a listener but no case here, so its clicks fall to default.
		switch (v.getId()) {
		case R.id.id_phonograph_layout:
			getActivity().startActivity(new Intent(getActivity(),MicroShowActivity.class));
			break;
		case R.id.show_img_one_rl:
			getActivity().startActivity(new Intent(getActivity(),MicroShowActivity.class));
			break;
		case R.id.show_img_two_rl:
			getActivity().startActivity(new Intent(getActivity(),MicroShowActivity.class));
			break;
		case R.id.show_img_three_rl:
			getActivity().startActivity(new Intent(getActivity(),MicroShowActivity.class));
			break;
		case R.id.id_divcove_car_mall_layout:
			getActivity().startActivity(new Intent(getActivity(),MountMallActivity.class));
			break;
		default:
			break;
		}
	}
}
