/*
 * Feeds a list view from the list of servers it is given, one row per server, looked up by index
 * in that list. Row ids are the servers' own ids and not their positions, so a click handler gets
 * the stored id back. A row handed back by the list view is reused and only refilled with its flag
 * and long country name.
 */
package com.valtavo.proxyserver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.model.Server;

import java.util.List;

/**
 * One row a stored server: its flag and country.
 */
public class ServerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Server> servers;

    public ServerListAdapter(Context context, List<Server> servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return servers.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row keeps its views and only gets new content
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_server_list, parent, false);
        }
        Server server = servers.get(position);
        // The flag drawable is named after the lower-cased short country code, as on the main screen.
        ((ImageView) convertView.findViewById(R.id.flag)).setImageResource(context.getResources()
                .getIdentifier(server.getCountryShort().toLowerCase(), "drawable", context.getPackageName()));
        ((TextView) convertView.findViewById(R.id.country)).setText(server.getCountryLong());
        return convertView;
    }
}
