/*
 * Lists the servers stored in the local database and returns the user's choice to the calling
 * activity. onCreate wires the back and refresh controls and starts LongOperation, which reads the
 * servers on a background thread and sets the list adapter on the UI thread. Tapping a row saves
 * that server's id under "server_id" through Utils, sets RESULT_OK with a "finish" extra of false,
 * and closes the screen. Refresh, from the button or the menu, starts LoaderActivity and finishes
 * this activity.
 */
package com.valtavo.proxyserver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.ServerFragement;
import com.valtavo.proxyserver.adapter.ServerListAdapter;
import com.valtavo.proxyserver.database.DBHelper;
import com.valtavo.proxyserver.model.Server;
import com.valtavo.proxyserver.util.Admob;
import com.valtavo.proxyserver.util.Utils;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

public class ServersListActivity extends BaseActivity {
	ListView listView;
	List<Server> serverList;
	ProgressDialog mProgress;
	Admob admob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servers_list);
		// When no VPN session is active, the shared connected-server reference is cleared so that
		// no stale server is treated as connected.
		if (!VpnStatus.isVPNActive())
			ServerFragement.connectedServer = null;
		listView = (ListView) findViewById(R.id.list);
		admob=new Admob(this);
		admob.loadBannerAd();

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
														  @Override
														  public void onClick(View view) {
															  onBackPressed();
														  }
													  }
		);
		findViewById(R.id.imgRefesh).setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View view) {
																startActivity(new Intent(ServersListActivity.this, LoaderActivity.class));
																finish();
															}
														}
		);
		mProgress = new ProgressDialog(ServersListActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions index into serverList, the same list given to the adapter. Clicks can
				// only arrive after onPostExecute has set the adapter, so the list is loaded by
				// then.
				Server mServer = serverList.get(position);
				mServer.getId();


				// The chosen server is passed on through the stored "server_id" value, not the
				// result intent, so the caller must read it from Utils.
				Utils.getInstance(ServersListActivity.this).saveInt("server_id", mServer.getId());
				Intent returnIntent = new Intent();
				returnIntent.putExtra("finish", false);
				setResult(RESULT_OK, returnIntent);
				finish();
				// finish only schedules the activity to close, so this log line still runs.
				Log.e("server", "" + mServer.getId());
			}
		});
		new LongOperation().execute();
	}
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return useMenu();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		// The home button acts like back, and the refresh item restarts through LoaderActivity.
		// Any other item goes to the superclass, and its return value is passed back.
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.actionRefresh:
			startActivity(new Intent(getApplicationContext(), LoaderActivity.class));
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Load the servers from the local database
			DBHelper mDBHelper = new DBHelper(ServersListActivity.this);
			// serverList is assigned on the background thread and read in onPostExecute; AsyncTask
			// runs onPostExecute after doInBackground returns, so the assignment is visible there.
			serverList = mDBHelper.getServers();

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			listView.setAdapter(new ServerListAdapter(ServersListActivity.this,
					serverList));
		}

		@Override
		protected void onPreExecute() {
			mProgress.setMessage(getString(R.string.msg_please_wait));
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
