/*
 * Supplies grid cells for a list of wallpaper items. Each cell shows the item's icon as a
 * background image over a border that changes when the item is selected. dataChange swaps the list
 * and redraws the grid, and getCount and getView read the current list.
 */
package com.jalvolio.qibladirection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvolio.qibladirection.R;
import com.jalvolio.qibladirection.data.WallpaperItem;

import java.util.ArrayList;

public class WallpaperAdapter extends BaseAdapter 

{	
    private Context context;

    private ArrayList<WallpaperItem> list;
    
    public WallpaperAdapter(Context context,ArrayList<WallpaperItem>list) {

        this.context = context;
       this.list=list;
    }

    
    public void dataChange(ArrayList<WallpaperItem>newList){
    	list=newList;
    	notifyDataSetChanged();
    }


    public int getCount() {
    	
    	return list.size();
    }


    public Object getItem(int position) {return null;}


    public long getItemId(int position) {return 0;}


    @SuppressLint("InflateParams")
    public View getView(int pos, View convertView, ViewGroup parent) 
    
    {	
    	View gridView;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) 
        {
            gridView = new View(context);
            gridView = inflater.inflate(R.layout.row_option_stand, null);
        }
        else
        {
        	// A reused cell keeps its old views, but the icon and border are set again below,
        	// which overwrites whatever another position left there.
        	gridView = convertView;
		}
        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
        imageView.setBackgroundResource(list.get(pos).getIconId());
         ImageView imageViewBG = (ImageView) gridView.findViewById(R.id.imageBG);
        // Selected items get the border_click drawable and all others get the plain border, so the
        // highlight follows each item's selected flag.
        if (list.get(pos).isSelected()) {
			imageViewBG.setBackgroundResource(R.drawable.border_click);
		} else {
			imageViewBG.setBackgroundResource(R.drawable.border);
		}
       
        return gridView;
    }
}
