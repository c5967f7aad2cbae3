package com.telbevia.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevia.android.model.Menuitems;

import java.util.List;

/**
 * Rows of the splash screen's menu popup: each item's icon and title.
 */
public class ListPopupWindowAdapter extends BaseAdapter {
    private final Context context;
    private final List<Menuitems> items;

    public ListPopupWindowAdapter(Context context, List<Menuitems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
        ((TextView) row.findViewById(R.id.menu_title)).setText(getItem(position).getTitle());
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(getItem(position).getIcon());
        return row;
    }
}
