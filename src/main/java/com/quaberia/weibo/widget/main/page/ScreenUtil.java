/*
 * Returns the default display's width and height in pixels, filled in through the window service's
 * DisplayMetrics.
 */
package com.quaberia.weibo.widget.main.page;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {


    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context  context) {
        //第一步是获取系统服务，然后把它强制转换成WindowManager
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        //接着第二步是new DisplayMetrics
        DisplayMetrics metrics = new DisplayMetrics();
        //第三步 getDefaultDisplay方法，然后调用它的getMetrics()方法，称DisplayMetrics参数带进去
        wm.getDefaultDisplay().getMetrics(metrics);
        //然后就是提取宽度值
        return metrics.widthPixels;
    }


    /**
     * 获取屏幕的高度
     */
    public static  int  getScreenHeight(Context  context){
        // Takes the same steps as getScreenWidth but returns heightPixels; the context must be
        // able to supply the window service.
        WindowManager wm = (WindowManager) context
               .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
