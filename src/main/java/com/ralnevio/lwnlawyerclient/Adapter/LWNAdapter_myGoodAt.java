/*
 * Turns a list of question records into list rows, and opens a full-screen image pager when a row
 * thumbnail is tapped. getView picks one of two row layouts by whether the item has thumbnails,
 * and keeps that layout's view holder on the row under a tag keyed by the layout id. It then fills
 * in region, personal/company label, category, question text and time. Thumbnail clicks call
 * getPopupShowImg, which builds a ViewPager of the item's question images inside a PopupWindow and
 * keeps a two-button indicator in step with the pager. The popup reads the bitmapUtils field that
 * getView sets when it binds a row with thumbnails, so that binding has to run first.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_myGoodAtList;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的擅长领域问题列表的listview适配器
 */
public class LWNAdapter_myGoodAt extends ArrayAdapter {

    private Context context_this;
    //填充器
    private LayoutInflater mInflater;
    //传数据
    private List<LWNModel_myGoodAtList> mItems;
    private ViewPager detail_show_image = null;
    private ImageButton detail_showback_image = null;
    private PopupWindow showpopupWindow = null;
    private ProgressBar progress_bar;
    /**
     * Created anew in getView for every row that has thumbnails; the popup loader uses whichever
     * instance the most recent such row assigned.
     */
    BitmapUtils bitmapUtils = null;
    private LinearLayout line_intor = null;
    private ImageButton line_intor_two = null;
    private ImageButton line_intor_one = null;
    /**
     * Pages of the popup being built; cleared and refilled on every getPopupShowImg call before
     * being handed to the pager adapter.
     */
    List<View> viewList = new ArrayList<View>();

    /**
     * Keeps the same list reference given to the superclass, so getCount and getItem read it
     * directly and reflect changes the caller makes to that list.
     */
    public LWNAdapter_myGoodAt(Context context, int resource, List<LWNModel_myGoodAtList> objects){
        super(context, resource, objects);
        context_this = context;
        mInflater= LayoutInflater.from(context);
        mItems = objects;
    }
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LWNModel_myGoodAtList getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot rather than the record when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LWNModel_myGoodAtList item = getItem(position);
        //缩略图列表
        ArrayList<String> array_img = item.getImg_thumbnail();
        // An empty list has nothing to show, so it takes the row without images, like null.
        if (array_img != null && array_img.isEmpty()) {
            array_img = null;
        }
        // Region names indexed by the numeric question_area string, 34 entries (0–33); e.g. "1"
        // selects 上海 and the name line reads 上海网友. A non-numeric area throws NumberFormatException
        // and an index outside 0–33 throws ArrayIndexOutOfBoundsException.
        String[] string_location = {"北京","上海","天津","重庆","黑龙江省","吉林省","辽宁省","河北省","山西省","内蒙古"
                ,"山东省","安徽省","江苏省","浙江省","江西省","福建省"
                ,"河南省","湖北省","湖南省","广东省","广西","海南省"
                ,"四川省","贵州省","云南省","西藏","陕西省","甘肃省","青海省","宁夏","新疆","香港","澳门","台湾省"};
        // Parsed once and used both for the personal/company label and for the category switch
        // below; a non-numeric type throws here.
        int kind_content = Integer.parseInt(item.getQuestion_type());
        //type 小于10为个人问题，11起为公司问题
        String location = string_location[Integer.parseInt(item.getQuestion_area())];

        View_content view_content = null;
        View_image view_image = null;

        // Fresh row: inflate the layout matching whether there are thumbnails, look up its child
        // views once and store the holder under that layout's id as the tag key.
        if(convertView == null){
            //看有没有图
            if(array_img == null){
                convertView = mInflater.inflate(R.layout.list_wait_item,parent,false);
                view_content = new View_content();
                view_content.item_name = (TextView)convertView.findViewById(R.id.item_wait_name);
                view_content.item_lingyu = (TextView)convertView.findViewById(R.id.item_wait_lingyu);
                view_content.item_leixing = (TextView)convertView.findViewById(R.id.item_wait_leixing);
                view_content.item_time = (TextView)convertView.findViewById(R.id.item_wait_time);
                view_content.item_content = (TextView)convertView.findViewById(R.id.item_wait_content);
                convertView.setTag(R.layout.list_wait_item,view_content);
            }else{
                convertView = mInflater.inflate(R.layout.list_waitimage_item,parent,false);
                view_image = new View_image();
                view_image.item_name = (TextView)convertView.findViewById(R.id.item_wait_name);
                view_image.item_lingyu = (TextView)convertView.findViewById(R.id.item_wait_lingyu);
                view_image.item_leixing = (TextView)convertView.findViewById(R.id.item_wait_leixing);
                view_image.item_time = (TextView)convertView.findViewById(R.id.item_wait_time);
                view_image.item_content = (TextView)convertView.findViewById(R.id.item_wait_content);
                view_image.imageView_one = (ImageView)convertView.findViewById(R.id.item_wait_imageone);
                view_image.imageView_two = (ImageView)convertView.findViewById(R.id.item_wait_imagetwo);
                convertView.setTag(R.layout.list_waitimage_item,view_image);
            }

        }else{

            // A recycled view carries only the holder of the layout it was inflated from, so a
            // missing holder for the needed layout means the view is the other kind and a new one
            // is inflated in its place.
            if(array_img == null){
                view_content = (View_content)convertView.getTag(R.layout.list_wait_item);
                if(view_content == null){
                    //重新设置过
                    convertView = mInflater.inflate(R.layout.list_wait_item,parent,false);
                    view_content = new View_content();
                    view_content.item_name = (TextView)convertView.findViewById(R.id.item_wait_name);
                    view_content.item_lingyu = (TextView)convertView.findViewById(R.id.item_wait_lingyu);
                    view_content.item_leixing = (TextView)convertView.findViewById(R.id.item_wait_leixing);
                    view_content.item_time = (TextView)convertView.findViewById(R.id.item_wait_time);
                    view_content.item_content = (TextView)convertView.findViewById(R.id.item_wait_content);
                    convertView.setTag(R.layout.list_wait_item,view_content);
                }
            }else{
                view_image = (View_image)convertView.getTag(R.layout.list_waitimage_item);
                if(view_image == null){
                    convertView = mInflater.inflate(R.layout.list_waitimage_item,parent,false);
                    view_image = new View_image();
                    view_image.item_name = (TextView)convertView.findViewById(R.id.item_wait_name);
                    view_image.item_lingyu = (TextView)convertView.findViewById(R.id.item_wait_lingyu);
                    view_image.item_leixing = (TextView)convertView.findViewById(R.id.item_wait_leixing);
                    view_image.item_time = (TextView)convertView.findViewById(R.id.item_wait_time);
                    view_image.item_content = (TextView)convertView.findViewById(R.id.item_wait_content);
                    view_image.imageView_one = (ImageView)convertView.findViewById(R.id.item_wait_imageone);
                    view_image.imageView_two = (ImageView)convertView.findViewById(R.id.item_wait_imagetwo);
                    convertView.setTag(R.layout.list_waitimage_item,view_image);
                }
            }

        }

        // view_image is non-null here because every path above that handles a non-null thumbnail
        // list assigns it.
        if(array_img != null){
            // Assigned before the size check so the field is set for both the one- and
            // two-thumbnail cases that getPopupShowImg relies on.
            bitmapUtils = new BitmapUtils(context_this);
            // Exactly two thumbnails show both views; any other count shows only the first.
            if(array_img.size() == 2){
                view_image.imageView_two.setVisibility(View.VISIBLE);
                bitmapUtils.display(view_image.imageView_one,array_img.get(0));
                bitmapUtils.display(view_image.imageView_two,array_img.get(1));
                // Each listener passes the item's question image list, not the thumbnail list,
                // with the tapped slot as the starting page: 0 for the first view, 1 for the
                // second.
                view_image.imageView_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        getPopupShowImg(item.getQuestion_img(),0);
                    }
                });
                view_image.imageView_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        getPopupShowImg(item.getQuestion_img(),1);
                    }
                });
            }else{
                // Hidden explicitly because a recycled image row may have shown it for an earlier
                // two-thumbnail item; with one, three or more thumbnails only array_img[0] is
                // displayed.
                view_image.imageView_two.setVisibility(View.GONE);
                // This local instance shadows the field for the display call below; the field was
                // still set just above.
                BitmapUtils bitmapUtils = new BitmapUtils(context_this);
                bitmapUtils.display(view_image.imageView_one,array_img.get(0));
                view_image.imageView_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        getPopupShowImg(item.getQuestion_img(),0);
                    }
                });
            }


            // Codes below 10 are labelled personal and 10 or more company; e.g. 3 gives 个人问题 and
            // 13 gives 公司问题.
            if(kind_content < 10){
                view_image.item_leixing.setText("个人问题");
            }else{
                view_image.item_leixing.setText("公司问题");
            }

            view_image.item_name.setText(location + "网友");


            // Personal categories use codes 0–6 and company categories 11–19; a code with no case
            // here sets no category text.
            switch (kind_content){
                case 0:view_image.item_lingyu.setText("婚姻家庭");break;
                case 1:view_image.item_lingyu.setText("房屋买卖");break;
                case 2:view_image.item_lingyu.setText("债务纠纷");break;
                case 3:view_image.item_lingyu.setText("劳动争议");break;
                case 4:view_image.item_lingyu.setText("交通肇事");break;
                case 5:view_image.item_lingyu.setText("刑事案件");break;
                case 6:view_image.item_lingyu.setText("其他类型");break;
                //公司
                case 11:view_image.item_lingyu.setText("公司注册");break;
                case 12:view_image.item_lingyu.setText("投资融资");break;
                case 13:view_image.item_lingyu.setText("股权期权");break;
                case 14:view_image.item_lingyu.setText("合同事项");break;
                case 15:view_image.item_lingyu.setText("知识产权");break;
                case 16:view_image.item_lingyu.setText("财税事务");break;
                case 17:view_image.item_lingyu.setText("劳动人事");break;
                case 18:view_image.item_lingyu.setText("债务纠纷");break;
                case 19:view_image.item_lingyu.setText("其他问题");break;
            }
            view_image.item_content.setText(item.getQuestion());

            view_image.item_time.setText(item.getTime());
        }else{

            // Same label, name, category, text and time binding as the image branch, applied to
            // the text-only holder.
            if(kind_content < 10){
                view_content.item_leixing.setText("个人问题");
            }else{
                view_content.item_leixing.setText("公司问题");
            }

            view_content.item_name.setText(location + "网友");


            switch (kind_content){
                case 0:view_content.item_lingyu.setText("婚姻家庭");break;
                case 1:view_content.item_lingyu.setText("房屋买卖");break;
                case 2:view_content.item_lingyu.setText("债务纠纷");break;
                case 3:view_content.item_lingyu.setText("劳动争议");break;
                case 4:view_content.item_lingyu.setText("交通肇事");break;
                case 5:view_content.item_lingyu.setText("刑事案件");break;
                case 6:view_content.item_lingyu.setText("其他类型");break;
                //公司
                case 11:view_content.item_lingyu.setText("公司注册");break;
                case 12:view_content.item_lingyu.setText("投资融资");break;
                case 13:view_content.item_lingyu.setText("股权期权");break;
                case 14:view_content.item_lingyu.setText("合同事项");break;
                case 15:view_content.item_lingyu.setText("知识产权");break;
                case 16:view_content.item_lingyu.setText("财税事务");break;
                case 17:view_content.item_lingyu.setText("劳动人事");break;
                case 18:view_content.item_lingyu.setText("债务纠纷");break;
                case 19:view_content.item_lingyu.setText("其他问题");break;
            }
            view_content.item_content.setText(item.getQuestion());

            view_content.item_time.setText(item.getTime());

        }

        // This may be a newly inflated view rather than the convertView passed in, when the
        // recycled one held the other layout.
        return convertView;
    }
    /**
     * Holder for the text-only row layout.
     */
    class View_content{
        private TextView item_name,item_lingyu,item_leixing,item_time,item_content;
    }
    /**
     * Holder for the image row layout; adds the two thumbnail views to the text fields of the
     * text-only holder.
     */
    class View_image{
        private TextView item_name,item_lingyu,item_leixing,item_time,item_content;
        private ImageView imageView_one,imageView_two;
    }
    /**
     * Builds a fresh popup on every call from array_img (image URLs) and imageindex (starting
     * page, 0 or 1 from the thumbnail listeners).
     */
    private void getPopupShowImg(ArrayList<String> array_img,int imageindex){



        //设置PopupWindow 布局
        viewList.clear();
        // Inflated without a parent because the PopupWindow created below becomes its container.
        final View pView = mInflater.inflate(R.layout.popushow_image, null);
        detail_show_image = (ViewPager)pView.findViewById(R.id.detail_show_image);
        detail_showback_image = (ImageButton)pView.findViewById(R.id.detail_showback_image);
        line_intor = (LinearLayout)pView.findViewById(R.id.line_intor);
        progress_bar = (ProgressBar)pView.findViewById(R.id.progress_bar);

        // One ImageView per URL, loaded through the bitmapUtils field that getView set; the
        // popup's single progress bar is shown as each load starts and hidden when one completes.
        if(array_img != null){
            for(int i = 0 ; i < array_img.size() ; i ++){
                ImageView imageView = new ImageView(getContext());
                bitmapUtils.display(imageView,array_img.get(i),new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        // Hidden on the first completed load, even if another page is still
                        // loading.
                        progress_bar.setVisibility(View.GONE);
                        imageView.setImageBitmap(bitmap);

                    }

                    // A failed load sets no image and does not change the progress bar.
                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }

                    @Override
                    public void onPreLoad(ImageView container, String uri, BitmapDisplayConfig config) {
                        super.onPreLoad(container, uri, config);
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                });

                // Views are added in URL order, so page i shows array_img[i] and imageindex
                // selects the tapped image.
                viewList.add(imageView);
            }
        }

        // The pager gets the filled viewList through LWNAdapter_home.
        detail_show_image.setAdapter(new LWNAdapter_home(viewList));

        line_intor_one = (ImageButton)pView.findViewById(R.id.detail_showback_image);
        line_intor_two = (ImageButton)pView.findViewById(R.id.detail_showback_image);
        //PopupWindow 跳转
        showpopupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        //设置背景
        showpopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The background drawable set above, outside-touchable and focusable together let the
        // window react to touches outside it and receive key input.
        showpopupWindow.setOutsideTouchable(true);    //设置可允许在外点击消失
        showpopupWindow.setFocusable(true);        //设置PopupWindow可获得焦点
        showpopupWindow.setAnimationStyle(R.style.showImagepopwindow_anim_style);  //设置动画
        // Shown centred with zero offset over the full screen, with the sizes given to the
        // constructor.
        showpopupWindow.showAtLocation(line_intor_one, Gravity.CENTER, 0, 0);  //设置layout在PopupWindow中显示的位置

        // Dismisses only while showing, so extra taps after the first do nothing.
        detail_showback_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showpopupWindow.isShowing()) {
                    showpopupWindow.dismiss();
                }
            }
        });
        // Indicator children 0 and 1 act as page buttons: tapping one moves the pager to its page,
        // disables itself and enables the other, so the current page's button cannot be tapped
        // again; line_intor needs at least two children.
        line_intor.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               detail_show_image.setCurrentItem(1);
                line_intor.getChildAt(1).setClickable(false);
                line_intor.getChildAt(0).setClickable(true);
            }
        });
        line_intor.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_show_image.setCurrentItem(0);
                line_intor.getChildAt(0).setClickable(false);
                line_intor.getChildAt(1).setClickable(true);
            }
        });
        // One image hides the second indicator button and two show it; other counts leave its
        // visibility as the layout or earlier code set it.
        if(array_img.size() == 1){
            line_intor.getChildAt(1).setVisibility(View.GONE);
        }else if(array_img.size() == 2){
            line_intor.getChildAt(1).setVisibility(View.VISIBLE);
        }
        // Starts on the tapped thumbnail's page; with a single image, page 0 is the only one.
        detail_show_image.setCurrentItem(imageindex);
        // onPageScrolled reports the leftmost visible page while the user drags, so the indicator
        // switches as soon as that page changes.
        detail_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 presses button 0, releases button 1 and disables only button 0; any
                // other position, which with two pages is 1, does the same for that button against
                // the one before it.
                if(position == 0){
                    line_intor.getChildAt(position).setPressed(true);
                    line_intor.getChildAt(position + 1).setPressed(false);
                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position + 1).setClickable(true);
                }else{
                    line_intor.getChildAt(position).setPressed(true);
                    line_intor.getChildAt(position - 1).setPressed(false);
                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position - 1).setClickable(true);
                }

            }
            @Override
            public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }
}
