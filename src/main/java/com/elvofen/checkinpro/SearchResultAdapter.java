/*
 * Binds the list of row maps built by SearchResult to the search_results_items layout. getView
 * reuses recycled rows through a VisitorViewHolder kept in the view's tag. It fills four text
 * views from the map by the SearchResult.KEY_* constants and hands the image URL to ImageLoader.
 * getItem and getItemId both return the position rather than the map.
 */
package com.elvofen.checkinpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.checkinpro.helper.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * The Activity Object of SearchResult Screen
     */
    private Activity ourActivity;
    /**
     * Defining a LayoutInflater Object
     */
    private static LayoutInflater ourLayoutInflater = null;
    /**
     * A HashMap object to store the items of one row: name, type, company, date and image URL
     */
    private HashMap<String, String> mHashMap;

    /**
     * The same list object that SearchResult built is stored here; count and row contents come
     * from it.
     */
    private ArrayList<HashMap<String, String>> detailsList;
    /**
     * One ImageLoader per adapter, created with the application context.
     */
    public ImageLoader imageLoader;
    Bitmap bitmap;

    public SearchResultAdapter(SearchResult searchResult, ArrayList<HashMap<String, String>> detailsList) {
        super();
        ourActivity = searchResult;
        this.detailsList = detailsList;

        // Getting System Services from ourActivity
        ourLayoutInflater = (LayoutInflater) ourActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(ourActivity.getApplicationContext());
    }

    @Override
    public int getCount() {

        return detailsList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, so callers that need row data must index detailsList.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VisitorViewHolder viewHolder = null;
        // Inflates and looks up the child views only for a new row. Recycled rows get their holder
        // back from the tag and skip the findViewById calls.
        if (convertView == null) {

            convertView = ourLayoutInflater.inflate(R.layout.search_results_items, null);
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

        // Overwritten on every call, so it holds only the row bound most recently.
        mHashMap = detailsList.get(position);

        viewHolder.visitorName.setText(mHashMap.get(SearchResult.KEY_NAME));
        viewHolder.visitorType.setText(mHashMap.get(SearchResult.KEY_TYPE));
        viewHolder.visitorCompany.setText(mHashMap.get(SearchResult.KEY_COMPANY_NAME));
        viewHolder.visitorTime.setText(mHashMap.get(SearchResult.KEY_DATETIME));
        String url = mHashMap.get(SearchResult.KEY_IMAGE_STRING);
        // Called on every bind, including for recycled rows, so the ImageView always receives its
        // current row's URL.
        imageLoader.DisplayImage(url, viewHolder.visitorImage);
        return convertView;

    }

    static class VisitorViewHolder {
        TextView visitorName;
        TextView visitorType;
        TextView visitorCompany;
        TextView visitorTime;
        ImageView visitorImage;
    }
}
