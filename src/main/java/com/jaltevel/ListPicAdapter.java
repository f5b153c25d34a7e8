/*
 * Feeds a list view eight rows, each a thumbnail drawable with a matching label, held in two
 * parallel lists filled in the constructor. getCount and getItem read only the drawable list.
 * getView inflates custom_list_layout only when no recycled row is given, and caches its two child
 * views in a Holder tag so reused rows skip the lookups.
 */
package com.jaltevel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListPicAdapter extends BaseAdapter{
	private Activity activity;
	private LayoutInflater inflate;
	
	/**
	 * Parallel to labelPic: index i of each describes the same row, so both must keep the same
	 * length and order.
	 */
	private ArrayList<Integer> listPic = new ArrayList<Integer>();
	private ArrayList<String> labelPic = new ArrayList<String>();
	
	public ListPicAdapter(Activity mActivity){
		activity = mActivity;
		inflate = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listPic.add(R.drawable.img_gurl_thumb);
		listPic.add(R.drawable.img_horror_face_thumb);
		listPic.add(R.drawable.img_old_thumb);
		listPic.add(R.drawable.img_exorcis_thumb);
		listPic.add(R.drawable.img_crygurl_thumb);
		listPic.add(R.drawable.img_pumpkin_thumb);
		listPic.add(R.drawable.img_skull_thumb);
		listPic.add(R.drawable.img_sponge_thumb);
		
		labelPic.add("picture 1");
		labelPic.add("picture 2");
		labelPic.add("picture 3");
		labelPic.add("picture 4");
		labelPic.add("picture 5");
		labelPic.add("picture 6");
		labelPic.add("picture 7");
		labelPic.add("picture 8");
	}
	
	@Override
	public int getCount() {
		return listPic.size();
	}

	@Override
	public Integer getItem(int pos) {
		return listPic.get(pos);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup vGroup) {
		Holder holder;
		if (convertView == null){
			holder = new Holder();
			convertView = inflate.inflate(R.layout.custom_list_layout, null);
			holder.pic = (ImageView)convertView.findViewById(R.id.img_pic);
			holder.picName = (TextView)convertView.findViewById(R.id.tv_pic_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// An out-of-range position in either list throws here and is swallowed, so a recycled row
		// keeps the image and text it last showed.
		try{
			holder.pic.setImageResource(listPic.get(pos));
			holder.picName.setText(labelPic.get(pos));
		}catch(Exception e){
			
		}
		return convertView;
	}
	
	public static class Holder{
		public ImageView pic;
		public TextView picName;
	}
}
