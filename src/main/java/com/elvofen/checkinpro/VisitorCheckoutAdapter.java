/*
 * Adapter that draws each row map from VisitorCheckOut's detailsList into a search_results_items
 * row, with four text fields and a photo that ImageLoader loads from the row's URL. It keeps the
 * caller's list object rather than a copy, so removals made by VisitorCheckOut appear after
 * notifyDataSetChanged. Row views are reused through a VisitorViewHolder stored as each view's
 * tag.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class VisitorCheckoutAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<HashMap<String, String>> detailsList;
	HashMap<String, String> mHashMap = new HashMap<>();
	/**
	 * Static, so each new adapter replaces it; the constructor sets it before any getView call.
	 */
	private static LayoutInflater ourInflater = null;
	Typeface type;
	int pos;
	Bitmap bitmap;
	public ImageLoader imageLoader;

	public VisitorCheckoutAdapter(VisitorCheckOut visitorCheckOut, ArrayList<HashMap<String, String>> detailsList) {
		mActivity = visitorCheckOut;
		this.detailsList = detailsList;
		ourInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each adapter gets its own ImageLoader, built on the application context rather than the
		// activity.
		imageLoader = new ImageLoader(mActivity.getApplicationContext());
	}

	public int getCount() {
		return detailsList.size();
	}

	/**
	 * Returns the position itself, not the row map; VisitorCheckOut works from positions and its
	 * own arrays instead.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		VisitorViewHolder viewHolder;

		// A row is inflated only when there is no view to reuse; the holder caches the child
		// lookups on the tag, so reused rows skip findViewById.
		if (convertView == null) {
			convertView = ourInflater.inflate(R.layout.search_results_items, null);

			viewHolder = new VisitorViewHolder();

			viewHolder.visitorName = (TextView) convertView.findViewById(R.id.tvResultName);
			viewHolder.visitorType = (TextView) convertView.findViewById(R.id.tvResultVisitorType);
			viewHolder.visitorCompany = (TextView) convertView.findViewById(R.id.tvResultVisitorCompany);
			viewHolder.visitorTime = (TextView) convertView.findViewById(R.id.tvResultVisitorTime);
			viewHolder.visitorImage = (ImageView) convertView.findViewById(R.id.resultImage);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VisitorViewHolder) convertView.getTag();
		}

		// Kept in the mHashMap field on every call; a key missing from the row gives null for that
		// field.
		mHashMap = detailsList.get(position);

		viewHolder.visitorName.setText(mHashMap.get(VisitorCheckOut.KEY_VISITOR_NAME));
		viewHolder.visitorType.setText(mHashMap.get(VisitorCheckOut.KEY_VISITOR_TYPE));
		viewHolder.visitorCompany.setText(mHashMap.get(VisitorCheckOut.KEY_COMPANY_NAME));
		viewHolder.visitorTime.setText(mHashMap.get(VisitorCheckOut.KEY_VISITOR_CHECKINTIME));
		imageLoader.DisplayImage(mHashMap.get(VisitorCheckOut.KEY_VISITOR_PHOTO), viewHolder.visitorImage);

		return convertView;
	}

	static class VisitorViewHolder {
		TextView visitorName, visitorType, visitorCompany, visitorTime;
		ImageView visitorImage;
	}
}
