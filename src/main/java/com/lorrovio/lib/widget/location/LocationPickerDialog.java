/*
 * Builds its layout in code: a title, two equal-width WheelViews side by side and a confirm button
 * in a white vertical LinearLayout. The province wheel reads PROVINCES; the city wheel gets a new
 * adapter over the matching CITIES row in the constructor and again whenever the province wheel
 * stops scrolling. Confirm reads both current items, reports the names at those indexes and
 * dismisses the dialog.
 */
package com.lorrovio.lib.widget.location;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovio.lib.R;
import com.lorrovio.lib.widget.wheelview.OnWheelScrollListener;
import com.lorrovio.lib.widget.wheelview.WheelView;
import com.lorrovio.lib.widget.wheelview.adapters.ArrayWheelAdapter;

/**
 * Province and city picker with two wheels. Settling the province wheel fills the city wheel with
 * that province's cities; confirm reports both names.
 */
public class LocationPickerDialog extends Dialog {

    /**
     * Called once per accepted confirm, with one name from PROVINCES and one from the matching
     * CITIES row.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(String province, String city);
    }

    /**
     * Order must match CITIES row for row; both hold 34 entries, giving province indexes 0 to 33,
     * and a province added without its own row would make showCities throw.
     */
    private static final String[] PROVINCES = {"北京", "天津", "上海", "重庆", "河北", "山西", "内蒙古", "辽宁", "吉林",
            "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川",
            "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "香港", "澳门", "台湾"};

    /**
     * CITIES[i] are the cities of PROVINCES[i]; for the municipalities, their districts.
     */
    private static final String[][] CITIES = {
            {"东城", "西城", "朝阳", "海淀", "丰台", "石景山", "通州", "昌平", "大兴", "顺义", "房山", "门头沟", "怀柔", "平谷", "密云", "延庆"},
            {"和平", "河东", "河西", "南开", "河北", "红桥", "滨海新区", "东丽", "西青", "津南", "北辰", "武清", "宝坻", "宁河", "静海", "蓟州"},
            {"黄浦", "徐汇", "长宁", "静安", "普陀", "虹口", "杨浦", "浦东新区", "闵行", "宝山", "嘉定", "金山", "松江", "青浦", "奉贤", "崇明"},
            {"渝中", "江北", "南岸", "沙坪坝", "九龙坡", "大渡口", "渝北", "巴南", "北碚", "万州", "涪陵", "黔江", "长寿", "江津", "合川", "永川"},
            {"石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水"},
            {"太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州", "临汾", "吕梁"},
            {"呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安盟", "锡林郭勒盟", "阿拉善盟"},
            {"沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛"},
            {"长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边"},
            {"哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化", "大兴安岭"},
            {"南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁"},
            {"杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水"},
            {"合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山", "滁州", "阜阳", "宿州", "六安", "亳州", "池州", "宣城"},
            {"福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德"},
            {"南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春", "抚州", "上饶"},
            {"济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安", "威海", "日照", "临沂", "德州", "聊城", "滨州", "菏泽"},
            {"郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘", "信阳", "周口", "驻马店"},
            {"武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感", "荆州", "黄冈", "咸宁", "随州", "恩施"},
            {"长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳", "郴州", "永州", "怀化", "娄底", "湘西"},
            {"广州", "深圳", "珠海", "汕头", "佛山", "韶关", "湛江", "肇庆", "江门", "茂名", "惠州", "梅州", "汕尾", "河源", "阳江", "清远", "东莞", "中山", "潮州", "揭阳", "云浮"},
            {"南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林", "百色", "贺州", "河池", "来宾", "崇左"},
            {"海口", "三亚", "三沙", "儋州"},
            {"成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江", "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安", "巴中", "资阳", "阿坝", "甘孜", "凉山"},
            {"贵阳", "六盘水", "遵义", "安顺", "毕节", "铜仁", "黔西南", "黔东南", "黔南"},
            {"昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "普洱", "临沧", "楚雄", "红河", "文山", "西双版纳", "大理", "德宏", "怒江", "迪庆"},
            {"拉萨", "日喀则", "昌都", "林芝", "山南", "那曲", "阿里"},
            {"西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康", "商洛"},
            {"兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉", "庆阳", "定西", "陇南", "临夏", "甘南"},
            {"西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西"},
            {"银川", "石嘴山", "吴忠", "固原", "中卫"},
            {"乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉", "巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田", "伊犁", "塔城", "阿勒泰"},
            {"香港岛", "九龙", "新界"},
            {"澳门半岛", "氹仔", "路环"},
            {"台北", "新北", "桃园", "台中", "台南", "高雄", "基隆", "新竹", "嘉义"}};

    /**
     * Both wheels are assigned before showCities(0) runs in the constructor, which needs cityWheel
     * to exist.
     */
    private final WheelView provinceWheel;
    private final WheelView cityWheel;

    public LocationPickerDialog(Context context, final OnLocationSelectedListener listener) {
        super(context);
        // Has to come before setContentView, since a Dialog rejects window feature requests once
        // its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // 12 dp in pixels: a density of 3.0 gives 36 px of padding on each side of the title.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = new WheelView(context);
        cityWheel = new WheelView(context);
        // Width 0 with weight 1 on both wheels splits the row evenly between them.
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(context);
        confirm.setText(R.string.confirm);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, PROVINCES));
        // Fills the city wheel for province 0, the province wheel's starting item, so the two
        // match before any scroll.
        showCities(0);
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Only a finished scroll refreshes the cities, so dragging through provinces does
                // not rebuild the city adapter at each step.
                showCities(wheel.getCurrentItem());
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value from the middle of a fling is never reported.
                if (provinceWheel.isScrolling() || cityWheel.isScrolling()) {
                    return;
                }
                int province = provinceWheel.getCurrentItem();
                // The city index is valid for this province only because showCities refilled the
                // city wheel when the province wheel last settled.
                listener.onLocationSelected(PROVINCES[province], CITIES[province][cityWheel.getCurrentItem()]);
                // Reached only after a report; a click while either wheel scrolls leaves the
                // dialog open.
                dismiss();
            }
        });
    }

    private void showCities(int province) {
        // A fresh adapter replaces the old list each time a province settles.
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), CITIES[province]));
        // Reset to the first item because the old city index may not exist in the new list:
        // leaving index 19, with 21 cities, at item 20 for index 21, with 4 cities, would point
        // past its end.
        cityWheel.setCurrentItem(0);
    }
}
