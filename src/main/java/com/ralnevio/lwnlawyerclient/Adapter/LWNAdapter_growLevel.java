/*
 * Feeds an expandable list with four fixed group headers, each holding exactly one child row whose
 * picture is chosen by the group's position. The constructor fills groupArray with the headers and
 * childArray with one entry per header. getGroupCount follows groupArray while getChildrenCount is
 * pinned at 1. getGroupView swaps an arrow drawable and toggles a bottom image by expanded state,
 * and getChildView maps groups 0 to 3 to their own drawables.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.R;

import java.util.ArrayList;
import java.util.List;

public class LWNAdapter_growLevel extends BaseExpandableListAdapter {

	/**
	 * Context handed to View.inflate when a group or child row has to be created.
	 */
	Activity  activity;
	
	private List<String> groupArray;
	 
	/**
	 * Holds the strings "0" to "3"; getChild indexes it by childPosition, which is always 0
	 * because each group reports one child.
	 */
	private List<String> childArray;
	
	public LWNAdapter_growLevel(Activity _activity) {
		activity = _activity;
		
		groupArray  = new ArrayList<String>();
		childArray  = new ArrayList<String>();
		
		groupArray.add("1、什么是积分？如何获取积分？");
		groupArray.add("2、等级获得的标准是什么？");
		groupArray.add("3、等级有什么用？");
		groupArray.add("4、积分能花吗？");
		
		// Adds one entry per header, so a header added above also gets a matching child entry.
		for (int i = 0; i < groupArray.size(); i++) {
			childArray.add(String.valueOf(i));
		}
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return childArray.get(childPosition);
		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Every group expands to exactly one row, the picture set in getChildView.
		return 1;
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return groupArray.get(groupPosition);
		
	}

	@Override
	public int getGroupCount() {
		
		return groupArray.size();
		
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
		
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Inflate only when no recycled row is offered; reused rows are fully reset by the code
		// below.
		if (convertView == null) {
			
			convertView = View.inflate(activity,R.layout.item_growlevel_f, null);
			
		}
		
		TextView gc_levelf_content = (TextView) convertView.findViewById(R.id.gc_levelf_content);
		
		ImageView gc_levelf_row = (ImageView) convertView.findViewById(R.id.gc_levelf_row);
		
		ImageView gc_levelf_bottom = (ImageView) convertView.findViewById(R.id.gc_levelf_bottom);
		
		gc_levelf_content.setText(groupArray.get(groupPosition));
		
		// Both branches set the arrow and the bottom image, so a recycled row never keeps the look
		// of the group it showed before.
		if (isExpanded) {
			
			gc_levelf_row.setBackgroundResource(R.drawable.gc_level_up);
			
			gc_levelf_bottom.setVisibility(View.GONE);
			
		}else {
			
			gc_levelf_row.setBackgroundResource(R.drawable.gc_level_down);
			
			gc_levelf_bottom.setVisibility(View.VISIBLE);
			
		}
		
		return convertView;
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		
		if (convertView == null) {
			
			convertView = View.inflate(activity,R.layout.item_growlevel_c, null);
			
		}
		
		ImageView gc_levelc_content = (ImageView) convertView.findViewById(R.id.gc_levelc_content);
		
		// Group 0 to 3 each get their own picture; the default branch leaves whatever background a
		// recycled view already had, which cannot arise with only four headers.
		switch (groupPosition) {
		case 0:
			
			gc_levelc_content.setBackgroundResource(R.drawable.gc_level_z1);
			
			break;

		case 1:
			
			gc_levelc_content.setBackgroundResource(R.drawable.gc_level_z2);
			
			break;

		case 2:
			
			gc_levelc_content.setBackgroundResource(R.drawable.gc_level_z3);
			
			break;
			
		case 3:
			
			gc_levelc_content.setBackgroundResource(R.drawable.gc_level_z4);
			
			break;
			
		default:
			break;
		}
		
		
		
		return convertView;
		
	}

	@Override
	public boolean hasStableIds() {
		
		// Ids are plain positions, so they are not reported as stable.
		return false;
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
		
	}

}
