/*
 * Binds entries of a MyListModel list into a list view, inflating row_server rows that show an
 * icon, text and an install button. A caller registers a ServerItemClickInterface through
 * setRequestItemClickInterface, and a button tap hands it the row position and that entry's
 * install URL.
 */
package com.valtavo.proxyserver.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.model.MyListModel;

import java.util.ArrayList;

public class ServerFragmentAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    int randone;
    int randtwo;
    ServerItemClickInterface serveritemclickInterface;
    ArrayList<MyListModel> arrayList = new ArrayList<MyListModel>();
    /**
     * The list is stored by reference, so later changes the caller makes to it show through here.
     */
    public  ServerFragmentAdapter(Context c,int random_num_one,int random_num_two,
                                  ArrayList<MyListModel> arrayList) {
        inflater = LayoutInflater.from(c);
        context = c;
        this.randone=random_num_one;
        this.randtwo=random_num_two;
        this.arrayList=arrayList;
    }
    /**
     * Receives install-button taps as the row position plus that entry's install URL.
     */
    public interface ServerItemClickInterface
    {
        public void onItemClicked(int position, String Url);
    }
    /**
     * Set this before any install button can be tapped, because the click handler calls the stored
     * listener directly.
     */
    public void  setRequestItemClickInterface(ServerItemClickInterface serveritemclickinterface){
        this.serveritemclickInterface = serveritemclickinterface;
    }
    @Override
    public int getCount() {
        // Only the first entry of the list is shown.
        return 1;
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.row_server, parent, false);

            LinearLayout ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            TextView txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            Button btn_install = (Button) convertView.findViewById(R.id.btn_install);

            Log.i("VPN", ""+arrayList.get(i).getdrawableid());
            // With getCount at 1, i is 0, so the first entry supplies icon and text; an empty list
            // makes get(0) throw IndexOutOfBoundsException.
            img_icon.setImageResource(arrayList.get(i).getdrawableid());
            txt_content.setText(arrayList.get(i).gettext());

            // The handler captures the final i, so each tap reports the URL of the entry this row
            // was built from.
            btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    serveritemclickInterface.onItemClicked(i,arrayList.get(i).getintallurl());
                }
            });

        }
        return convertView;
    }
}
