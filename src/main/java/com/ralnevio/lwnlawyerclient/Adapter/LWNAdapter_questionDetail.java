/*
 * Turns one question-detail model into the rows of a chat-style list: the asker's question text,
 * an optional row of question thumbnails, one row per follow-up addition, and an optional closing
 * rating row. getCount and getItemViewType share the same position layout, and getView relies on
 * getItemViewType running first because that call fills the cached additions list. Image rows open
 * a full-screen popup pager through getPopupShowImg. The popup reads the shared newbitmapUtils
 * field and the shared viewList, which image-row binding sets up and each popup clears and
 * refills.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNQuestionDetailActivity;
import com.ralnevio.lwnlawyerclient.Lib.CircularImage;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_comment;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionAdd;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_questionDetail;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

public class LWNAdapter_questionDetail extends ArrayAdapter
{
    /**
     * Used to create BitmapUtils loaders and to fetch drawables for the rating row.
     */
    private Context context_this;//获取上下文
    private LayoutInflater mInflater;
    /**
     * The only model the list is built from; every row reads from it and getItem returns it for
     * any position.
     */
    private LWNModel_questionDetail model_questionDetail;
    /**
     * Source of the input-method service and the window token used to hide the keyboard before the
     * popup opens.
     */
    private LWNQuestionDetailActivity activity;

    /**
     * Row kinds returned by getItemViewType and switched on in getView: 0 plain user text, 1 user
     * images, 2 lawyer reply, 3 closing rating.
     */
    final int TYPE_0 = 0;
    final int TYPE_1 = 1;
    final int TYPE_2 = 2;
    final int TYPE_3 = 3;

    //图片弹窗部分信息
    private ViewPager detail_show_image = null;//用于加载图片
    private ImageButton detail_showback_image=null;//返回按钮
    private PopupWindow showpopupWindow = null;//弹窗body
    /**
     * Loader for the popup's full-size images, reassigned each time an image row is bound so it is
     * set before any image click can open the popup.
     */
    private BitmapUtils newbitmapUtils = null;
    private LinearLayout line_intor = null;//小圆点
    private ImageButton line_intor_two;
    private ImageButton line_intor_one;
    private ProgressBar progress_bar;//加载进度条
    List<View> viewList = new ArrayList<View>();//封装显示图片的view

    /**
     * Lazily cached from the model by getItemViewType; getView calls getItemViewType before it
     * indexes this list, so it is filled by then.
     */
    public ArrayList<LWNModel_questionAdd> array_add;//用于存储数组

    /**
     * Precondition: objects holds at least one element, and only the first is kept. resource goes
     * to ArrayAdapter only; getView inflates its own layouts.
     */
    @SuppressWarnings("unchecked")
    public LWNAdapter_questionDetail(Context context, int resource, List<LWNModel_questionDetail> objects, LWNQuestionDetailActivity activity)
    {
        super(context, resource, objects);
        this.context_this = context;//传递上下文
        mInflater = LayoutInflater.from(context);
        //得到预期的list里面是一个LWNModel_questionDetail
        this.model_questionDetail = objects.get(0);
        this.activity = activity;
    }

    /**
     * 得到数据总个数
     * @return
     */
    @Override
    public int getCount() {
        // The question row is always present, so counting starts at 1. Example: thumbnails
        // present, 3 additions and a comment give 1 + 1 + 3 + 1 = 6.
        int count = 1;
        ArrayList<String> array_img_thumb = model_questionDetail.getImg_thumbnai();
        ArrayList<LWNModel_questionAdd> array_questionadd = model_questionDetail.getArray_questionadd();

        if (array_img_thumb != null)
            count += 1;

        // Each addition, whether a lawyer reply or a user follow-up, takes exactly one row.
        if (array_questionadd != null)
            count += array_questionadd.size();

        LWNModel_comment model_comment = model_questionDetail.getComment();

        if (model_comment != null)
            count += 1;

        return count;
    }

    /**
     * 得到当前样式
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Maps a position to a row kind using the same layout that getCount counts: question at 0,
        // thumbnails at 1 when present, additions next, comment last.
        int type = TYPE_0;
        ArrayList<String> array_img_thumb = model_questionDetail.getImg_thumbnai();//问题缩略图
        LWNModel_comment model_comment = model_questionDetail.getComment();

        // Filled here rather than in the constructor, so the first call from the list caches the
        // model's additions for getView as well.
        if (array_add == null)
            array_add = model_questionDetail.getArray_questionadd();

        // Order of checks matters. With no thumbnails, no additions and a comment, the count is 2,
        // so position 1 reaches the third branch and becomes the rating row.
        if(position == 0)
            type = TYPE_0;
        else if(array_img_thumb != null && position == 1)
            type = TYPE_1;
        else if(position == getCount()-1 && model_comment != null)
            type = TYPE_3;
        else{
            LWNModel_questionAdd model_questionAdd;
            // Additions start at position 2 when the thumbnail row exists, otherwise at 1.
            // Example: with thumbnails, position 3 maps to array_add.get(1).
            if(array_img_thumb != null)
                model_questionAdd = array_add.get(position - 2);
            else
                model_questionAdd = array_add.get(position - 1);

            // The addition's type must be a decimal string, or parseInt throws. "0" marks a lawyer
            // reply; any other value is a user addition, shown as images when it has thumbnails
            // and as text otherwise.
            int item_type = Integer.parseInt(model_questionAdd.getType());
            if(item_type == 0)
                type = TYPE_2;
            else{
                if(model_questionAdd.getImg_thum() != null)
                    type = TYPE_1;
                else
                    type = TYPE_0;
            }
        }

        return type;
    }

    /**
     * 得到Model项
     * @param position
     * @return
     */
    @Override
    public LWNModel_questionDetail getItem(int position) {
        // Every position yields the same detail model, since rows are views into one object and
        // not separate items.
        return model_questionDetail;
    }

    /**
     * 得到ID
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }


    /**
     * 根据id号得到相对应的区域
     */
    private String[] string_location={"北京","上海","天津","重庆","黑龙江省","吉林省","辽宁省","河北省","山西省","内蒙古","山东省","安徽省",
            "江苏省","浙江省","江西省","福建省","河南省","湖北省","湖南省","广东省","广西","海南省","四川省","贵州省","云南省","西藏","陕西省","甘肃省",
            "青海省","宁夏","新疆","香港","澳门","台湾省"};

    /**
     * Fills a row in two phases: obtain a view of the right layout with its holder, then bind that
     * row kind's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LWNView_wenContent view_wenContent = null;
        LWNView_wenImage view_wenImage = null;
        LWNView_daContent view_daContent = null;
        LWNModel_questionAdd model_questionAdd;

        LWNModel_comment model_comment = model_questionDetail.getComment();

        // question_area must parse to an index from 0 to 33 into string_location, because the
        // array has 34 entries. Every user-side label uses it to show the asker's region.
        final int location = Integer.parseInt(model_questionDetail.getQuestion_area());
        // Called before any use of array_add, which getItemViewType fills on first use.
        int type = getItemViewType(position);
        // A fresh row is inflated for its kind, and its child views are looked up once and kept in
        // a holder.
        if(convertView == null){
            switch (type){
                case TYPE_0://获取到文字部分//
                    convertView = mInflater.inflate(R.layout.item_qd_mymessage,parent,false);
                    view_wenContent = new LWNView_wenContent();
                    view_wenContent.textView_time = (TextView) convertView.findViewById(R.id.wen_time);
                    view_wenContent.textView_name = (TextView) convertView.findViewById(R.id.wen_name);
                    view_wenContent.textView_content = (TextView) convertView.findViewById(R.id.wen_content);

                    // The layout resource id is the tag key, so each holder kind is kept under its
                    // own key and a recycled view carries only the holder of the layout it was
                    // made from.
                    convertView.setTag(R.layout.item_qd_mymessage,view_wenContent);
                    break;
                case TYPE_1://图片部分
                    convertView = mInflater.inflate(R.layout.item_dp_myimage,parent,false);
                    view_wenImage = new LWNView_wenImage();
                    view_wenImage.textView_name = (TextView) convertView.findViewById(R.id.wen_name);
                    view_wenImage.imageView_one = (ImageView) convertView.findViewById(R.id.qd_imageOne);
                    view_wenImage.imageView_two = (ImageView) convertView.findViewById(R.id.qd_imageTwo);

                    convertView.setTag(R.layout.item_dp_myimage,view_wenImage);
                    break;
                case TYPE_2://律师回复部分
                    convertView = mInflater.inflate(R.layout.item_dq_youmessage, parent, false);
                    view_daContent = new LWNView_daContent();
                    view_daContent.textView_name = (TextView) convertView.findViewById(R.id.lawyer_name);
                    view_daContent.textView_content = (TextView) convertView.findViewById(R.id.lawyer_content);
                    view_daContent.textView_time = (TextView) convertView.findViewById(R.id.lawyer_time);
                    view_daContent.imageView_portrait = (CircularImage)convertView.findViewById(R.id.lawyer_touxiang);

                    convertView.setTag(R.layout.item_dq_youmessage,view_daContent);
                    break;
                case TYPE_3:///最终的总评部分
                    // The rating row keeps no holder; its views are looked up on each bind in the
                    // TYPE_3 branch below.
                    convertView = mInflater.inflate(R.layout.item_qd_myrating,parent,false);
                    break;
            }
        }else{
            // A recycled view may have been inflated for another row kind. The holder is therefore
            // looked up under this kind's key, and the row is inflated afresh when that holder is
            // missing.
            switch (type){
                case TYPE_0:
                    view_wenContent = (LWNView_wenContent) convertView.getTag(R.layout.item_qd_mymessage);
                    if(view_wenContent == null){
                        convertView = mInflater.inflate(R.layout.item_qd_mymessage,parent,false);
                        view_wenContent = new LWNView_wenContent();
                        view_wenContent.textView_time = (TextView) convertView.findViewById(R.id.wen_time);
                        view_wenContent.textView_name = (TextView) convertView.findViewById(R.id.wen_name);
                        view_wenContent.textView_content = (TextView) convertView.findViewById(R.id.wen_content);

                        convertView.setTag(R.layout.item_qd_mymessage,view_wenContent);
                    }
                    break;
                case TYPE_1:
                    view_wenImage = (LWNView_wenImage) convertView.getTag(R.layout.item_dp_myimage);
                    if(view_wenImage == null){
                        convertView = mInflater.inflate(R.layout.item_dp_myimage,parent,false);
                        view_wenImage = new LWNView_wenImage();
                        view_wenImage.textView_name = (TextView) convertView.findViewById(R.id.wen_name);
                        view_wenImage.imageView_one = (ImageView) convertView.findViewById(R.id.qd_imageOne);
                        view_wenImage.imageView_two = (ImageView) convertView.findViewById(R.id.qd_imageTwo);

                        convertView.setTag(R.layout.item_dp_myimage,view_wenImage);
                    }
                    break;
                case TYPE_2:
                    view_daContent = (LWNView_daContent) convertView.getTag(R.layout.item_dq_youmessage);
                    if(view_daContent == null){
                        convertView = mInflater.inflate(R.layout.item_dq_youmessage, parent, false);
                        view_daContent = new LWNView_daContent();
                        view_daContent.textView_name = (TextView) convertView.findViewById(R.id.lawyer_name);
                        view_daContent.textView_content = (TextView) convertView.findViewById(R.id.lawyer_content);
                        view_daContent.textView_time = (TextView) convertView.findViewById(R.id.lawyer_time);
                        view_daContent.imageView_portrait = (CircularImage)convertView.findViewById(R.id.lawyer_touxiang);

                        convertView.setTag(R.layout.item_dq_youmessage,view_daContent);
                    }
                    break;
                case TYPE_3:
                    // Rating rows are always inflated anew, even when a recycled view is given.
                    convertView = mInflater.inflate(R.layout.item_qd_myrating,parent,false);
                    break;
            }
        }

        // Needed again here to apply the same position offset that getItemViewType uses for
        // additions.
        ArrayList<String> array_img_thumb = model_questionDetail.getImg_thumbnai();//问题图片集合
        switch (type){
            case TYPE_0://填充文字部分数据
                // Position 0 shows the original question; other text rows are user additions
                // without images.
                if(position == 0){//为第一组数据
                    view_wenContent.textView_name.setText(string_location[location]+"\n"+"网友");
                    view_wenContent.textView_time.setText(model_questionDetail.getTime());
                    view_wenContent.textView_content.setText(model_questionDetail.getQuestion());
                }else{
                    // Same offset rule as getItemViewType: subtract 2 with a thumbnail row and 1
                    // without.
                    if(array_img_thumb != null)
                        model_questionAdd = array_add.get(position - 2);
                    else
                        model_questionAdd = array_add.get(position - 1);

                    view_wenContent.textView_name.setText(string_location[location]+"\n"+"网友");
                    view_wenContent.textView_content.setText(model_questionAdd.getContent());
                    view_wenContent.textView_time.setText(model_questionAdd.getTime());
                }
                break;
            case TYPE_1://填充图片部分数据
                view_wenImage.textView_name.setText(string_location[location]+"\n"+"网友");
                // A new loader is created for every bind of an image row.
                BitmapUtils bitmapUtils=new BitmapUtils(context_this);
                // When the question has thumbnails they are drawn first, and they assume a
                // non-empty list because get(0) is read. For an addition image row they are then
                // replaced by the addition's own thumbnails below. The second slot stays hidden
                // unless there are at least two.
                if(array_img_thumb != null){//第一组数据
                    bitmapUtils.display(view_wenImage.imageView_one, array_img_thumb.get(0));
                    view_wenImage.imageView_two.setVisibility(View.GONE);
                    if (array_img_thumb.size() > 1) {//图片数目大于1的话显示imageView_two,填充图片数据
                        view_wenImage.imageView_two.setVisibility(View.VISIBLE);
                        bitmapUtils.display(view_wenImage.imageView_two, array_img_thumb.get(1));
                    }
                }
                ArrayList<String> arrayimagenew = null;

                // Position 1 with question thumbnails is the question's own image row and has no
                // addition, so model_questionAdd stays null and only the question thumbnails are
                // shown.
                if(array_img_thumb != null && position > 1)
                    model_questionAdd = array_add.get(position - 2);
                else if(array_img_thumb == null && position > 0)
                    model_questionAdd = array_add.get(position - 1);
                else
                    model_questionAdd=null;

                if(model_questionAdd != null){
                    // The addition's full-size image URLs, handed to the popup instead of the
                    // smaller thumbnails.
                    arrayimagenew = model_questionAdd.getContentadd_img();
                }
                // An addition is typed as an image row only when getImg_thum is non-null, so this
                // check holds for addition image rows. get(0) still requires that list to be
                // non-empty.
                if(model_questionAdd != null && model_questionAdd.getImg_thum() != null){
                    bitmapUtils.display(view_wenImage.imageView_one, model_questionAdd.getImg_thum().get(0));
                    view_wenImage.imageView_two.setVisibility(View.GONE);
                    if (model_questionAdd.getImg_thum().size() > 1)
                    {
                        view_wenImage.imageView_two.setVisibility(View.VISIBLE);
                        bitmapUtils.display(view_wenImage.imageView_two, model_questionAdd.getImg_thum().get(1));
                    }
                }
                // Stored in a field because getPopupShowImg uses it to load the full-size images.
                newbitmapUtils=new BitmapUtils(context_this);

                // Captured as a final local so both click listeners can read the addition's
                // full-size URLs.
                final ArrayList<String> list = arrayimagenew;
                //点击弹窗部分图片点击部分
                view_wenImage.imageView_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Row 1 of a question with thumbnails opens the question's full-size images.
                        // Other image rows open the addition's content images captured in list,
                        // which may be null and then gives an empty pager.
                        if(position <= 1 && array_img_thumb != null)
                            getPopupShowImg(model_questionDetail.getQuestion_img(), 0);
                        else
                            getPopupShowImg(list,0);
                    }
                });
                //点击弹窗部分图片点击部分
                view_wenImage.imageView_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Same source choice as the first thumbnail, but the pager opens on its
                        // second page (index 1).
                        if(position <= 1 && array_img_thumb != null)
                            getPopupShowImg(model_questionDetail.getQuestion_img(), 1);
                        else
                            getPopupShowImg(list,1);
                    }
                });
                break;
            case TYPE_2://填充律师回复部分数据
                // Lawyer replies are always additions, so the usual offset applies.
                if(array_img_thumb != null)
                    model_questionAdd = array_add.get(position - 2);
                else
                    model_questionAdd = array_add.get(position - 1);

                // Lawyer rows show the replier's real name instead of the asker's region.
                view_daContent.textView_name.setText(model_questionAdd.getRealname()+"\n"+"律师");
                view_daContent.textView_content.setText(model_questionAdd.getContent());
                view_daContent.textView_time.setText(model_questionAdd.getTime());

                BitmapUtils bitmapUtils_one=new BitmapUtils(context_this);
                // The portrait is loaded only when a head image URL exists; otherwise the view
                // keeps whatever the layout or recycled row gave it.
                if(model_questionAdd.getHead_src() != null)
                    bitmapUtils_one.display(view_daContent.imageView_portrait,model_questionAdd.getHead_src());
                break;
            case TYPE_3:
                // The comment row is reached only when getComment is non-null, so model_comment is
                // safe to dereference in this branch.
                ImageView imageView_portrait_one = (ImageView) convertView.findViewById(R.id.lvshi_touxiang_one);
                ImageView imageView_portrait_two = (ImageView) convertView.findViewById(R.id.lvshi_touxiang_two);
                RatingBar ratingBar_xy = (RatingBar) convertView.findViewById(R.id.item_qd_xy);
                RatingBar ratingBar_fw = (RatingBar) convertView.findViewById(R.id.item_qd_fw);
                RatingBar ratingBar_zy = (RatingBar) convertView.findViewById(R.id.item_qd_zy);
                ImageView imageView_medal = (ImageView)convertView.findViewById(R.id.xunzhang);
                TextView textView_comment = (TextView) convertView.findViewById(R.id.pingjia);
                TextView textView_nameOne = (TextView)convertView.findViewById(R.id.yonghu_name_one);
                TextView textView_nameTwo = (TextView)convertView.findViewById(R.id.yonghu_name_two);
                TextView textView_time = (TextView)convertView.findViewById(R.id.wen_time);

                // automatic_adopt must be a decimal string. "0" means a user-written review, with
                // the user avatar, the people medal and the region label. Any other value shows
                // the system avatar, the system medal and the assistant label.
                if(Integer.parseInt(model_comment.getAutomatic_adopt()) == 0){//非自动采纳,显示网友评价
                    imageView_portrait_one.setImageDrawable(context_this.getResources().getDrawable(R.drawable.qd_mytpuxiang));
                    imageView_portrait_two.setImageDrawable(context_this.getResources().getDrawable(R.drawable.qd_mytpuxiang));
                    imageView_medal.setImageDrawable(context_this.getResources().getDrawable(R.drawable.medal_people));
                    textView_comment.setText(model_comment.getContent());
                    textView_nameOne.setText(string_location[location]+"\n"+"网友");
                    textView_nameTwo.setText(string_location[location]+"\n"+"网友");
                }else{
                    imageView_portrait_one.setImageDrawable(context_this.getResources().getDrawable(R.drawable.qd_systemtouxiang));
                    imageView_portrait_two.setImageDrawable(context_this.getResources().getDrawable(R.drawable.qd_systemtouxiang));
                    imageView_medal.setImageDrawable(context_this.getResources().getDrawable(R.drawable.medal_system));
                    textView_comment.setText(model_comment.getContent());
                    textView_nameOne.setText("来问"+"\n"+"小助手");
                    textView_nameTwo.setText("来问"+"\n"+"小助手");
                }

                // The three scores arrive as strings and must parse as floats for the rating bars.
                ratingBar_xy.setRating(Float.parseFloat(model_comment.getXy_fraction()));
                ratingBar_fw.setRating(Float.parseFloat(model_comment.getFuwu_fraction()));
                ratingBar_zy.setRating(Float.parseFloat(model_comment.getZy_fraction()));
                textView_time.setText(model_comment.getComment_time());
                break;
        }

        return convertView;
    }
    /**
     * 弹出popupwindow显示图片
     *
     * @param list 图片地址集合
     * @param imageindex 默认显示的图片位置
     */
    private void getPopupShowImg(ArrayList<String> list, int imageindex)
    {
        //此处做键盘隐藏操作
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        // The shared list is emptied so each popup starts with only the images of the list passed
        // in.
        viewList.clear();//用于放图片

        // Inflated without a parent because the view becomes the content of a PopupWindow, not a
        // list row.
        View pView = mInflater.inflate(R.layout.popushow_image, null);
        detail_show_image = (ViewPager) pView.findViewById(R.id.detail_show_image);
        detail_showback_image = (ImageButton) pView.findViewById(R.id.detail_showback_image);
        line_intor = (LinearLayout) pView.findViewById(R.id.line_intor);
        progress_bar = (ProgressBar) pView.findViewById(R.id.progress_bar);
        //添加view,创建同道数的view
        if (list != null) {
            // One ImageView per URL. A null list skips the loop and leaves the pager with no
            // pages.
            for (int i = 0; i < list.size(); i++) {
                //为每张图片创建ImageView
                final ImageView imageView = new ImageView(context_this);
                // Loads are asynchronous. The one shared progress bar appears when any load starts
                // and hides when any load completes.
                newbitmapUtils.display(imageView, list.get(i), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    }

                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        progress_bar.setVisibility(View.GONE);//隐藏进度条
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onPreLoad(ImageView container, String uri, BitmapDisplayConfig config) {
                        // The library's default pre-load step runs before the progress bar is
                        // shown.
                        super.onPreLoad(container, uri, config);
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                });

                //将图片view添加到view集合中
                viewList.add(imageView);
            }
        }
        //为图片ViewPager设置适配器
        detail_show_image.setAdapter(new LWNAdapter_home(viewList));
        //设置默认显示的图片
        detail_show_image.setCurrentItem(imageindex);
        line_intor_one = (ImageButton) pView.findViewById(R.id.detail_showback_image);
        line_intor_two = (ImageButton) pView.findViewById(R.id.detail_showback_image);
        //创建popwindow窗口并设置属性
        showpopupWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set together with outside-touchable and focusable, so touches
        // outside the window and the back key can dismiss it.
        showpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showpopupWindow.setOutsideTouchable(true);
        showpopupWindow.setFocusable(true);
        //设置动画
        showpopupWindow.setAnimationStyle(R.style.showImagepopwindow_anim_style);
        //显示窗口
        showpopupWindow.showAtLocation(line_intor_one, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
        //关闭弹窗部分
        detail_showback_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dismissing a window that is already closed.
                if (showpopupWindow.isShowing()) {
                    showpopupWindow.dismiss();
                }
            }
        });

        //点击一号图片
        line_intor.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_show_image.setCurrentItem(1);//设置当前一个图片
                // The dot for the page now shown is made unclickable, and the other dot clickable
                // again.
                line_intor.getChildAt(1).setClickable(false);
                line_intor.getChildAt(0).setClickable(true);
            }

        });
        //点击零号图片
        line_intor.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_show_image.setCurrentItem(0);//设置当前0个图片
                // Mirror of the dot-1 handler: page 0 is selected, and only dot 1 stays clickable.
                line_intor.getChildAt(0).setClickable(false);
                line_intor.getChildAt(1).setClickable(true);
            }
        });
        //判断图片张数
        if (list != null && list.size() == 1) {//如果只有一张图片隐藏一号小圆点
            // The layout provides two dots. With one image the second dot is hidden; with two it
            // is shown again.
            line_intor.getChildAt(1).setVisibility(View.GONE);
        } else if (list != null && list.size() == 2) {//显示出显示一号小圆点
            line_intor.getChildAt(1).setVisibility(View.VISIBLE);
        }

        // Keeps the two indicator dots in step with swiping. The current page's dot is drawn
        // pressed and made unclickable, and its neighbour is released.
        detail_show_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On page 0 the only neighbour is dot 1. Example: after swiping to page 1,
                // position is 1, so dot 1 is pressed and dot 0 is released and clickable.
                if (position == 0) {//0号图片
                    line_intor.getChildAt(position).setPressed(true);//设置状态样式
                    line_intor.getChildAt(position + 1).setPressed(false);
                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position + 1).setClickable(true);
                } else {
                    line_intor.getChildAt(position).setPressed(true);//设置状态样式
                    line_intor.getChildAt(position - 1).setPressed(false);
                    line_intor.getChildAt(position).setClickable(false);
                    line_intor.getChildAt(position - 1).setClickable(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Holder for user text rows, cached under the item_qd_mymessage tag key.
     */
    class LWNView_wenContent
    {
        TextView textView_time;//键入时间
        TextView textView_name;//用户名
        TextView textView_content;//键入内容
    }

    /**
     * Holder for image rows: two thumbnail slots, of which the second is hidden when only one
     * image exists, plus the region label.
     */
    class LWNView_wenImage{
        ImageView imageView_one;
        ImageView imageView_two;
        TextView textView_name;
    }

    /**
     * Holder for lawyer reply rows, cached under the item_dq_youmessage tag key.
     */
    class LWNView_daContent{
        CircularImage imageView_portrait;//律师头像
        TextView textView_name;
        TextView textView_content;
        TextView textView_time;
    }
}
