package com.ralnevio.lwnlawyerclient.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Model.LWNModel_messageSystem;
import com.ralnevio.lwnlawyerclient.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * List adapter for system messages. Every row uses the single layout item_messagesystem.
 */
public class LWNAdapter_messageSystem extends ArrayAdapter{
	private LayoutInflater mInflater;
	private List<LWNModel_messageSystem> mItems;  
	private Context context_this;

	public LWNAdapter_messageSystem(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		context_this = context;
		mInflater = LayoutInflater.from(context);  
		mItems = objects;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public LWNModel_messageSystem getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	class View_content {
		private TextView item_title;
		private TextView item_content;
		private TextView item_time;
		private ImageView item_img;
		private ImageView system_newmessage;
	}
	/**
	 * The holder is kept under the layout id key. A reused row without one gets a new holder built
	 * from its existing views, with no new inflation.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup group) {

		View_content view_content = null;
		final LWNModel_messageSystem item = getItem(pos);
		// A null or non-numeric unread field throws NumberFormatException.
		final int unread = Integer.parseInt(item.getIsunread());
			
		if (convertView == null) {   
			convertView = mInflater.inflate(R.layout.item_messagesystem ,null);
			view_content = new View_content();
			view_content.item_title = (TextView)convertView.findViewById(R.id.message_systemTitle);
			view_content.item_content = (TextView)convertView.findViewById(R.id.system_textContent);
			view_content.item_time = (TextView)convertView.findViewById(R.id.system_time);
			view_content.item_img = (ImageView)convertView.findViewById(R.id.system_imageContent);
			view_content.system_newmessage = (ImageView)convertView.findViewById(R.id.system_newmessage);
			convertView.setTag(R.layout.item_messagesystem,view_content);
		}else{
			view_content = (View_content) convertView.getTag(R.layout.item_messagesystem);
			if (view_content == null) {
				view_content = new View_content();
				view_content.item_title = (TextView)convertView.findViewById(R.id.message_systemTitle);
				view_content.item_content = (TextView)convertView.findViewById(R.id.system_textContent);
				view_content.item_time = (TextView)convertView.findViewById(R.id.system_time);
				view_content.item_img = (ImageView)convertView.findViewById(R.id.system_imageContent);
				view_content.system_newmessage = (ImageView)convertView.findViewById(R.id.system_newmessage);
				convertView.setTag(R.layout.item_messagesystem,view_content);
			}
			 
			
		}
		view_content.item_title.setText(item.getTitle());
		view_content.item_content.setText(item.getContent());
		view_content.item_time.setText(item.getTime());
		
		// 0 means read: lighter grey (169) text, and the dot is made INVISIBLE so the row keeps
		// its layout width. Otherwise the text is darker grey (121) and the dot is shown.
		if (unread == 0) {
			view_content.item_title.setTextColor(Color.rgb(169, 169, 169));
			view_content.item_content.setTextColor(Color.rgb(169, 169, 169));
			view_content.system_newmessage.setVisibility(View.INVISIBLE);
		}else{
			view_content.item_title.setTextColor(Color.rgb(121, 121, 121));
			view_content.item_content.setTextColor(Color.rgb(121, 121, 121));
			view_content.system_newmessage.setVisibility(View.VISIBLE);
		}
		// The image view is set on every bind, so a reused row does not keep the previous item's
		// picture slot.
		BitmapUtils bitmapUtils = new BitmapUtils(context_this);
		bitmapUtils.display(view_content.item_img, item.getContentimg());
		return convertView;
	}
}
