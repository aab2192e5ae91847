/*
 * Supplies the rows of the "my questions" list, drawing each question either in a text-only layout
 * or in a layout with one or two thumbnails, depending on whether its thumbnail list is null. Each
 * inflated row carries a holder of its views as a tag keyed by its layout id. On reuse, getView
 * uses that key to tell whether the recycled row was built from the layout the current item needs.
 * All text comes from coded fields of the model: numeric strings that select a region name, a
 * question category and a solved state.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_myQuestion;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/*我的问题列表adapter*/
public class LWNAdapter_myQuestionList extends ArrayAdapter {

	/**
	 * The list the constructor receives is also handed to the ArrayAdapter superclass, so both
	 * read the same list object. getCount and getItem read this field directly.
	 */
	private List<LWNModel_myQuestion> mItems;
	private LayoutInflater mInflater;
	private Context context_this;

	/**
	 * The Context is kept to build a BitmapUtils for image rows, and the inflater is created once
	 * here so getView does not rebuild it for every row.
	 */
	public LWNAdapter_myQuestionList(Context context, int resource,
			List<LWNModel_myQuestion> objects) {
		super(context, resource, objects); 
		this.context_this = context;
		mInflater = LayoutInflater.from(context);
		this.mItems = objects;
	}

	@Override
	public int getCount() {
		// The row count is read straight from mItems, so adding to or removing from that list
		// changes the rows shown once the adapter is notified.
		return mItems.size();
	}

	@Override
	public LWNModel_myQuestion getItem(int pos) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are just positions, so an id does not stay tied to a question when the list
		// order changes.
		return pos;
	}
	// 列表项控件持有者
	class View_content {
		/**
		 * Holder for a text-only row. Its fields are filled by findViewById once per inflation so
		 * later binds skip the lookups.
		 */
		private TextView item_name, item_lingyu, item_leixing, item_time,
				item_content,item_solve;
	}

	/**
	 * Holder for an image row. It has the same text views plus the two thumbnail slots.
	 */
	class View_image {
		private TextView item_name, item_lingyu, item_leixing, item_time,
				item_content,item_solve;
		private ImageView imageView_one, imageView_two;
	}

	/**
	 * Picks the layout from whether the item's thumbnail list is null, reuses or inflates a row,
	 * and then binds every field. When a recycled row lacks a tag under the needed layout key,
	 * getView inflates a fresh row rather than reusing the wrong kind.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View_content view_content=null;
		View_image view_image=null;
		LWNModel_myQuestion item = getItem(position);
		ArrayList<String> array_img = item.getImg_thumbnail();
		// Region names are indexed by the numeric question_area string, so only values 0 to 33 are
		// valid. For example, "1" gives 上海, and "34" would throw ArrayIndexOutOfBoundsException.
		String[] string_location = {"北京","上海","天津","重庆","黑龙江省","吉林省","辽宁省","河北省",
				"山西省","内蒙古","山东省","安徽省","江苏省","浙江省","江西省","福建省","河南省","湖北省","湖南省",
				"广东省","广西","海南省","四川省","贵州省","云南省","西藏","陕西省","甘肃省","青海省","宁夏","新疆",
				"香港","澳门","台湾省"};
		// question_type, is_solve and question_area must be decimal integer strings. A null or
		// non-numeric value makes Integer.parseInt throw NumberFormatException before any view is
		// touched.
		int kind_content=Integer.parseInt(item.getQuestion_type());
		int is_solve=Integer.parseInt(item.getIs_solve());
		String location=string_location[Integer.parseInt(item.getQuestion_area())];
		// view == null，列表项布局未创建
		if (view == null) {
			if (array_img == null)// 无图片
			{
				view = mInflater.inflate(R.layout.item_myquestion, parent, false);
				view_content = new View_content();
				view_content.item_name = (TextView) view
						.findViewById(R.id.item_wait_name);
				view_content.item_lingyu = (TextView) view
						.findViewById(R.id.item_wait_lingyu);
				view_content.item_leixing = (TextView) view
						.findViewById(R.id.item_wait_leixing);
				view_content.item_time = (TextView) view
						.findViewById(R.id.item_wait_time);
				view_content.item_content = (TextView) view
						.findViewById(R.id.item_wait_content);
				view_content.item_solve=(TextView) view.findViewById(R.id.item_wait_state);
				// Tagging under the layout id, not with the single-argument setTag, lets a later
				// call check whether this row was built from item_myquestion or from
				// item_myquestion_image.
				view.setTag(R.layout.item_myquestion, view_content);
			} else {
				view = mInflater.inflate(R.layout.item_myquestion_image, parent,
						false);
				view_image = new View_image();
				view_image.item_name = (TextView) view
						.findViewById(R.id.item_wait_name);
				view_image.item_lingyu = (TextView) view
						.findViewById(R.id.item_wait_lingyu);
				view_image.item_leixing = (TextView) view
						.findViewById(R.id.item_wait_leixing);
				view_image.item_time = (TextView) view
						.findViewById(R.id.item_wait_time);
				view_image.item_content = (TextView) view
						.findViewById(R.id.item_wait_content);
				view_image.imageView_one = (ImageView) view
						.findViewById(R.id.item_wait_imageone);
				view_image.imageView_two = (ImageView) view
						.findViewById(R.id.item_wait_imagetwo);
				view_image.item_solve=(TextView) view.findViewById(R.id.item_wait_state);
				
				view.setTag(R.layout.item_myquestion_image, view_image);
			}
		}
		// 布局已创建
		else {
			if (array_img == null) {
				// A recycled image row has no tag under item_myquestion, so getTag returns null
				// here and a text-only row is inflated in its place.
				view_content = (View_content) view
						.getTag(R.layout.item_myquestion);
				if(view_content==null)
				{
					view = mInflater.inflate(R.layout.item_myquestion, parent, false);
					view_content = new View_content();
					view_content.item_name = (TextView) view
							.findViewById(R.id.item_wait_name);
					view_content.item_lingyu = (TextView) view
							.findViewById(R.id.item_wait_lingyu);
					view_content.item_leixing = (TextView) view
							.findViewById(R.id.item_wait_leixing);
					view_content.item_time = (TextView) view
							.findViewById(R.id.item_wait_time);
					view_content.item_content = (TextView) view
							.findViewById(R.id.item_wait_content);
					view_content.item_solve=(TextView) view.findViewById(R.id.item_wait_state);
					view.setTag(R.layout.item_myquestion, view_content);
				}
			} else {
				view_image = (View_image) view
						.getTag(R.layout.item_myquestion_image);
				if(view_image==null)
				{
					view = mInflater.inflate(R.layout.item_myquestion_image, parent,
							false);
					view_image = new View_image();
					view_image.item_name = (TextView) view
							.findViewById(R.id.item_wait_name);
					view_image.item_lingyu = (TextView) view
							.findViewById(R.id.item_wait_lingyu);
					view_image.item_leixing = (TextView) view
							.findViewById(R.id.item_wait_leixing);
					view_image.item_time = (TextView) view
							.findViewById(R.id.item_wait_time);
					view_image.item_content = (TextView) view
							.findViewById(R.id.item_wait_content);
					view_image.imageView_one = (ImageView) view
							.findViewById(R.id.item_wait_imageone);
					view_image.imageView_two = (ImageView) view
							.findViewById(R.id.item_wait_imagetwo);
					view_image.item_solve=(TextView) view.findViewById(R.id.item_wait_state);
					view.setTag(R.layout.item_myquestion_image, view_image);
				}
			}
		}
		// 页面呈现
		// 页面有图片
		if (array_img != null) {
			// 含有两张图片
			if (array_img.size() == 2) {
				// A new BitmapUtils is built on every bind. display loads the thumbnail at the
				// given path into the ImageView.
				BitmapUtils bitmapUtils = new BitmapUtils(context_this);
				// This must be made visible again because the one-picture branch sets it to GONE
				// on rows that may later be recycled for a two-picture question.
				view_image.imageView_two.setVisibility(View.VISIBLE);
				bitmapUtils.display(view_image.imageView_one,
						array_img.get(0));
				bitmapUtils.display(view_image.imageView_two,
						array_img.get(1));
				view_image.imageView_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The thumbnail click handlers only print to standard output.
						System.out.println("one");
					}
				});
				view_image.imageView_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("two");
					}
				});
			} else// 含有一张图片
			{
				// A recycled row may still show another question's second picture.
				view_image.imageView_two.setVisibility(View.GONE);
				BitmapUtils bitmapUtils = new BitmapUtils(context_this);
				bitmapUtils.display(view_image.imageView_one,
						array_img.get(0));
				view_image.imageView_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("one");
					}
				});
			}
			// Type codes below 10 are personal questions and codes of 10 or more are company ones.
			// For example, 3 gives 个人问题 and 14 gives 公司问题.
			if (kind_content < 10) {
				view_image.item_leixing.setText("个人问题");
			} else {
				view_image.item_leixing.setText("公司问题");
			}
			view_image.item_name.setText(location
					+ "网友");
			// Only codes 0 to 6 and 11 to 19 set a category. Any other code, such as 7 or 10,
			// leaves item_lingyu with whatever text the recycled row already held.
			switch (kind_content) {
			case 0:view_image.item_lingyu.setText("婚姻家庭");break;
			case 1:view_image.item_lingyu.setText("房屋买卖");break;
			case 2:view_image.item_lingyu.setText("债务纠纷");break;
			case 3:view_image.item_lingyu.setText("劳动争议");break;
			case 4:view_image.item_lingyu.setText("交通肇事");break;
			case 5:view_image.item_lingyu.setText("刑事案件");break;
			case 6:view_image.item_lingyu.setText("其他类型");break;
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
			// Only 0 means awaiting evaluation. Every other value, such as 1 or 2, shows the
			// solved label.
			if(is_solve==0)
			{
				view_image.item_solve.setText("待评价");
				// 0xfff16100 is opaque ARGB with red 241, green 97 and blue 0, the same colour
				// that Color.rgb(241, 97, 0) gives in the text-only branch.
				view_image.item_solve.setTextColor(0xfff16100);
			}
			else
			{
				view_image.item_solve.setText("已解决");
				view_image.item_solve.setTextColor(0xff53a5e3);
			}
		}
		// 页面没有图片
		else {
			if (kind_content < 10) {
				view_content.item_leixing.setText("个人问题");
			} else {
				view_content.item_leixing.setText("公司问题");
			}
			view_content.item_name.setText(location
					+ "网友");
			switch (kind_content) {
			case 0:view_content.item_lingyu.setText("婚姻家庭");break;
			case 1:view_content.item_lingyu.setText("房屋买卖");break;
			case 2:view_content.item_lingyu.setText("债务纠纷");break;
			case 3:view_content.item_lingyu.setText("劳动争议");break;
			case 4:view_content.item_lingyu.setText("交通肇事");break;
			case 5:view_content.item_lingyu.setText("刑事案件");break;
			case 6:view_content.item_lingyu.setText("其他类型");break;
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
			if(is_solve==0)
			{
				view_content.item_solve.setText("待评价");
				view_content.item_solve.setTextColor(Color.rgb(241, 97, 0));
			}
			else
			{
				view_content.item_solve.setText("已解决");
				// The solved colour here is rgb(142, 189, 234), while the image branch uses
				// 0xff53a5e3, so the same state is drawn in different blues depending on the
				// layout.
				view_content.item_solve.setTextColor(Color.rgb(142, 189, 234));
			}
			view_content.item_time.setText(item.getTime());
		}
		// The returned view may be a freshly inflated one rather than the convertView passed in,
		// whenever that view came from the other layout.
		return view;
	}
}
