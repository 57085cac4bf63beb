/*
 * A dialog that shows a seven-day sign-in reward grid and signs the user in for the next unclaimed
 * day. showAndLoad shows the dialog, fetches the sign list with the cached "AccessToken", stores
 * it under "day_signed_list_key" and paints the button, reward names, images and check marks.
 * Clicking the button fetches the list again, caches it and calls signNextDay, which reads that
 * cache, picks one day and posts a sign request. On success it hides the loading state, syncs user
 * info, fires SIGN_SUCCESS and caches the list again. The dialog closes right after the click, so
 * these requests finish in the background and report only by toast.
 */
package com.quaberia.weibo.widget.main.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.image.ImageLoadCallbacks;
import com.lorrovio.sdk.request.BaseResult;

public final class SignDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Reward pictures for days one to seven, filled by loadRewardImage once the sign list arrives.
     */
    private ImageView rewardImage1;
    private ImageView rewardImage2;
    private ImageView rewardImage3;
    private ImageView rewardImage4;
    private ImageView rewardImage5;
    private ImageView rewardImage6;
    private ImageView rewardImage7;

    /**
     * Reward names for days one to seven; their backgrounds also switch between the signed and
     * unsigned number drawables.
     */
    private TextView rewardName1;
    private TextView rewardName2;
    private TextView rewardName3;
    private TextView rewardName4;
    private TextView rewardName5;
    private TextView rewardName6;
    private TextView rewardName7;

    /**
     * Check marks for days one to seven, VISIBLE when that day's task status is 1, otherwise
     * INVISIBLE.
     */
    private ImageView  checkIcon1;
    private ImageView  checkIcon2;
    private ImageView  checkIcon3;
    private ImageView  checkIcon4;
    private ImageView  checkIcon5;
    private ImageView  checkIcon6;
    private ImageView  checkIcon7;

    /**
     * Day cells whose background switches between the signedimage and unsignedimage drawables.
     */
    private TextView taskView1;
    private TextView taskView2;
    private TextView taskView3;
    private TextView taskView4;
    private TextView taskView5;
    private TextView taskView6;
    private TextView taskView7;


    private Button signButton;

    /**
     * Held so bindViews can set the dialog width through the window's layout params.
     */
    private Window window;
    private WindowManager.LayoutParams windowParams;

    /**
     * Kept for strings, resources, GuideStateManager and the user-info sync inside the async
     * callbacks.
     */
    private Context context;
    public SignDialog(Context context) {
        // bindViews looks views up by id, so the layout passed to super must already be the
        // content view when it runs.
        super(context, R.layout.sign_dialog);
        this.context=context;
        bindViews();
    }
    //从服务器加载图片
    private void  loadRewardImage(String url, final ImageView imageView){
        // The requested size is 90 dp in pixels by the screen height; the callback puts the bitmap
        // on whichever ImageView was passed in.
        CacheManager.getCache().loadImage(url, ScreenUtils.dpToPx(90), ScreenUtils.getScreenHeight(), new ImageLoadCallbacks.ImageLoadCallback() {
            @Override
            public void onImageLoaded(String imageUrl, int width, int height, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * day is the 1-based day number as a string, "1" to "7", sent with that day's task id.
     */
    private void  signIn(final String token, String taskId,String day){
        ExchangeApi.requestSign(token,taskId,day).execute(new ResultCallback() {
            @Override
            public void onResult(BaseResult result) {
                // Every non-success result is cast to SignListResult and goes to handleError,
                // which shows one fixed toast whatever the cause.
                handleError((SignListResult) result);
            }

            @Override
            public void onSuccessResult(BaseResult result) {
                handleResult((SignListResult) result);
            }

            public void handleResult(SignListResult result) {

                ToastUtils.dismissLoading();
                // The success toast is skipped while the main guide should still be shown.
                if (!GuideStateManager.getInstance(context).shouldShowMainGuide()) {
                    ToastUtils.showToast(R.string.get_reward_succeed, Toast.LENGTH_SHORT);
                }
                // Starts a user-info sync with the given flag pattern; this method does not wait
                // for it.
                DataRequestHelper.syncUserInfo(context, false, false, true, false, true, false);

                // Tells every SIGN_SUCCESS listener that the sign request succeeded.
                EventCenter.getInstance().notifyEvent(EventType.SIGN_SUCCESS);
                //签到成功后重新在缓存中更新签到列表
                cacheSignList(token);
            }


            public void handleError(SignListResult result) {

                ToastUtils.dismissLoading();
                ToastUtils.showToast("今天已经签过到了，明天再来吧", Toast.LENGTH_SHORT);

            }

        });
    }
//  缓存签到列表
    private  void  cacheSignList(String token){
        // Only refreshes the cached list; nothing in the dialog is repainted here.
        ExchangeApi.getSignList(token).execute(new ResultCallback() {
            @Override
            public void onResult(BaseResult result) {
                handleError((SignListResult) result);
            }

            @Override
            public void onSuccessResult(BaseResult result) {
                handleResult((SignListResult) result);
            }

            public void handleResult(SignListResult result) {
                // Same cache and key that loadSignStatus and refreshSignList write and signNextDay
                // reads, so the next sign-in sees the new statuses.
                CacheManager.getImageCache().put("day_signed_list_key",result);
            }

            public void handleError(SignListResult result) {
                ToastUtils.showToast("更新信息失败，请检查网络", Toast.LENGTH_SHORT);
            }
        });
    }


    private void bindViews(){
        // bindViews runs in the constructor, so the window and its attributes must already exist.
        window = getWindow();

        windowParams = window.getAttributes();
        // Example: a screen 1080 px wide gives 1080 × 0.92 = 993.6, truncated to 993 px.
        windowParams.width = (int) (ScreenUtils.getScreenWidth() * 0.92);
        window.setAttributes(windowParams);


        signButton=(Button)findViewById(R.id.signed);

        // The click goes to onClick, which starts the sign-in chain and closes the dialog.
        signButton.setOnClickListener(this);
        //文字
        rewardName1=(TextView)findViewById(R.id.dialog_tv1);
        rewardName2=(TextView)findViewById(R.id.dialog_tv2);
        rewardName3=(TextView)findViewById(R.id.dialog_tv3);
        rewardName4=(TextView)findViewById(R.id.dialog_tv4);
        rewardName5=(TextView)findViewById(R.id.dialog_tv5);
        rewardName6=(TextView)findViewById(R.id.dialog_tv6);
        rewardName7=(TextView)findViewById(R.id.dialog_tv7);

        taskView1=(TextView)findViewById(R.id.dialog_tv11);
        taskView2=(TextView)findViewById(R.id.dialog_tv22);
        taskView3=(TextView)findViewById(R.id.dialog_tv33);
        taskView4=(TextView)findViewById(R.id.dialog_tv44);
        taskView5=(TextView)findViewById(R.id.dialog_tv55);
        taskView6=(TextView)findViewById(R.id.dialog_tv66);
        taskView7=(TextView)findViewById(R.id.dialog_tv77);
        //礼物图片
        rewardImage1=(ImageView)findViewById(R.id.dialog_im1);
        rewardImage2=(ImageView)findViewById(R.id.dialog_im2);
        rewardImage3=(ImageView)findViewById(R.id.dialog_im3);
        rewardImage4=(ImageView)findViewById(R.id.dialog_im4);
        rewardImage5=(ImageView)findViewById(R.id.dialog_im5);
        rewardImage6=(ImageView)findViewById(R.id.dialog_im6);
        rewardImage7=(ImageView)findViewById(R.id.dialog_im7);

        //对号
        checkIcon1=(ImageView)findViewById(R.id.dialog_img1);
        checkIcon2=(ImageView)findViewById(R.id.dialog_img2);
        checkIcon3=(ImageView)findViewById(R.id.dialog_img3);
        checkIcon4=(ImageView)findViewById(R.id.dialog_img4);
        checkIcon5=(ImageView)findViewById(R.id.dialog_img5);
        checkIcon6=(ImageView)findViewById(R.id.dialog_img6);
        checkIcon7=(ImageView)findViewById(R.id.dialog_img7);
    }

    public void showAndLoad(){
        // Shows the dialog first so it is visible while the list request runs.
        show();
        // The token is cached as a String under "AccessToken"; any other type stored there would
        // fail this cast.
        String access_token = (String) CacheManager.getImageCache().get("AccessToken");
        loadSignStatus(access_token);

    }
//显示保存的签到列表
    public  void loadSignStatus(String token){
        // Non-success results get a generic failure toast; success paints the grid.
        ExchangeApi.getSignList(token).execute(new ResultCallback() {
            @Override
            public void onResult(BaseResult result) {
                handleError((SignListResult) result);
            }

            @Override
            public void onSuccessResult(BaseResult result) {
                handleResult((SignListResult) result);
            }

            @SuppressLint("NewApi")
            public void handleResult(SignListResult signListResult) {
                //显示已签到没完成
               SignListResult.Data  data=signListResult.getData();
                // Caches the list before painting, so a later signNextDay can work from it.
                CacheManager.getImageCache().put("day_signed_list_key", signListResult);
               // Sign status 1 shows the already-signed text on a flat #e0e0e0 colour; any other
               // value, including null data, shows the sign text on button_shape.
               if(data != null && data.getSign()==1){
                   signButton.setText(context.getString(R.string.already_signed));
                   signButton.setBackgroundColor(Color.parseColor("#e0e0e0"));
               }else {
                   signButton.setText(context.getString(R.string.sign));
                   Drawable drawable=context.getResources().getDrawable(R.drawable.button_shape);
                   // setBackground exists from API 16; older devices use setBackgroundDrawable.
                   if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN){
                       signButton.setBackground(drawable);
                   }else {
                       signButton.setBackgroundDrawable(drawable);
                   }

               }
               // Only day one is null-checked, so when it is present, days two to seven must be
               // present too.
               if (data != null&&data.getOne()!=null) {

                   rewardName1.setText(data.getOne().getAwardname());
                   rewardName2.setText(data.getTwo().getAwardname());
                   rewardName3.setText(data.getThree().getAwardname());
                   rewardName4.setText(data.getFour().getAwardname());
                   rewardName5.setText(data.getFive().getAwardname());
                   rewardName6.setText(data.getSix().getAwardname());
                   rewardName7.setText(data.getSeven().getAwardname());

                   // Seven independent async loads; each image appears whenever its own callback
                   // fires.
                   loadRewardImage(data.getOne().getLpicture(),rewardImage1);
                   loadRewardImage(data.getTwo().getLpicture(),rewardImage2);
                   loadRewardImage(data.getThree().getLpicture(),rewardImage3);
                   loadRewardImage(data.getFour().getLpicture(),rewardImage4);
                   loadRewardImage(data.getFive().getLpicture(),rewardImage5);
                   loadRewardImage(data.getSix().getLpicture(),rewardImage6);
                   loadRewardImage(data.getSeven().getLpicture(),rewardImage7);


                  //显示任务1
                   if(data.getOne().getTaskstatus()==1){
                       taskView1.setBackgroundResource(R.drawable.signedimage);
                       checkIcon1.setVisibility(View.VISIBLE);
                       rewardName1.setBackgroundResource(R.drawable.already_sign_reward_numbers);

                   }else {
                       taskView1.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon1.setVisibility(View.INVISIBLE);
                       rewardName1.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }

                   //显示任务2
                   if(data.getTwo().getTaskstatus()==1){
                       taskView2.setBackgroundResource(R.drawable.signedimage);
                       checkIcon2.setVisibility(View.VISIBLE);
                       rewardName2.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView2.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon2.setVisibility(View.INVISIBLE);
                       rewardName2.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }
                   //显示任务3
                   if(data.getThree().getTaskstatus()==1){
                       taskView3.setBackgroundResource(R.drawable.signedimage);
                       checkIcon3.setVisibility(View.VISIBLE);
                       rewardName3.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView3.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon3.setVisibility(View.INVISIBLE);
                       rewardName3.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }
                   //显示任务4
                   if(data.getFour().getTaskstatus()==1){
                       taskView4.setBackgroundResource(R.drawable.signedimage);
                       checkIcon4.setVisibility(View.VISIBLE);
                       rewardName4.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView4.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon4.setVisibility(View.INVISIBLE);
                       rewardName4.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }
                   //显示任务5
                   if(data.getFive().getTaskstatus()==1){
                       taskView5.setBackgroundResource(R.drawable.signedimage);
                       checkIcon5.setVisibility(View.VISIBLE);
                       rewardName5.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView5.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon5.setVisibility(View.INVISIBLE);
                       rewardName5.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }
                   //显示任务6
                   if(data.getSix().getTaskstatus()==1){
                       taskView6.setBackgroundResource(R.drawable.signedimage);
                       checkIcon6.setVisibility(View.VISIBLE);
                       rewardName6.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView6.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon6.setVisibility(View.INVISIBLE);
                       rewardName6.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }
                   //显示任务7
                   if(data.getSeven().getTaskstatus()==1){
                       taskView7.setBackgroundResource(R.drawable.signedimage);
                       checkIcon7.setVisibility(View.VISIBLE);
                       rewardName7.setBackgroundResource(R.drawable.already_sign_reward_numbers);
                   }else {
                       taskView7.setBackgroundResource(R.drawable.unsignedimage);
                       checkIcon7.setVisibility(View.INVISIBLE);
                       rewardName7.setBackgroundResource(R.drawable.no_sign_reward_numbers);
                   }

               }
            }

            public void handleError(SignListResult result) {
                ToastUtils.showToast("请求失败", Toast.LENGTH_SHORT);
            }
        });
    }
    //刷新签到列表
    public  void  refreshSignList(){
        // Reads the token again on every call, so a token changed since showAndLoad is used.
        String access_token= (String) CacheManager.getImageCache().get("AccessToken");
        ExchangeApi.getSignList(access_token).execute(new ResultCallback() {
            @Override
            public void onResult(BaseResult result) {
                handleError((SignListResult) result);
            }

            @Override
            public void onSuccessResult(BaseResult result) {
                handleResult((SignListResult) result);
            }

            @SuppressLint("NewApi")
            public void handleResult(SignListResult result) {
                // The fresh list must be cached before signNextDay, which reads the cache and not
                // this result.
                CacheManager.getImageCache().put("day_signed_list_key",result);
                    // Runs only after a successful fetch, so a failed fetch signs nothing.
                    signNextDay();
            }

            public void handleError(SignListResult result) {
                ToastUtils.showToast("请求失败", Toast.LENGTH_SHORT);

            }
        });



    }

    //每天依次签到
    public void  signNextDay(){
        //从缓存中得到今天签到的礼物列表
        SignListResult  signListResult= (SignListResult) CacheManager.getImageCache().get("day_signed_list_key");
        // Nothing happens if the cache is empty or has no data. The branches are tested in order
        // and at most one signIn runs. Example: statuses 1,1,0,0,0,0,0 fail the first two tests
        // and match two==1 && three==0, so day "3" is sent. If day one is 0, day one is sent
        // whatever the rest say. If all seven are 1, nothing is sent.
        if(signListResult!=null && signListResult.getData()!=null) {
            if (signListResult.getData().getOne().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getOne().getId(), "1");
            } else if (signListResult.getData().getOne().getTaskstatus() == 1 && signListResult.getData().getTwo().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getTwo().getId(), "2");
            } else if (signListResult.getData().getTwo().getTaskstatus() == 1 && signListResult.getData().getThree().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getThree().getId(), "3");
            } else if (signListResult.getData().getThree().getTaskstatus() == 1 && signListResult.getData().getFour().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getFour().getId(), "4");
            } else if (signListResult.getData().getFour().getTaskstatus() == 1 && signListResult.getData().getFive().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getFive().getId(), "5");
            } else if (signListResult.getData().getFive().getTaskstatus() == 1 && signListResult.getData().getSix().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getSix().getId(), "6");
            } else if (signListResult.getData().getSix().getTaskstatus() == 1 && signListResult.getData().getSeven().getTaskstatus() == 0) {
                signIn((String) CacheManager.getImageCache().get("AccessToken")
                        , signListResult.getData().getSeven().getId(), "7");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign button is handled; other ids fall through.
        switch (v.getId()){
            case R.id.signed:
               //每次签到都要重新请求缓存列表
                refreshSignList();
                // Closes the dialog as soon as the refresh request starts; its callbacks still run
                // afterwards and report by toast.
                dismiss();
                break;
        }
    }
}
