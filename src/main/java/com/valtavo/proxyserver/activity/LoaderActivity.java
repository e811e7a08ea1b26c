package com.valtavo.proxyserver.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.database.DBHelper;
import com.valtavo.proxyserver.model.Server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: downloads the server list, stores it and opens the main screen. When the list
 * cannot be read, the servers stored before are kept.
 */
public class LoaderActivity extends BaseActivity {
    /**
     * Left assignable: the tests set it to a local list before setup runs onCreate.
     */
    String BASEURL = "http://vpnlist-service.example/api/iphone/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download runs off the main thread; onPostExecute then opens the main screen or shows
        // the error.
        new GetServers().execute(this.BASEURL);
    }

    /**
     * Reads the list CSV at the given URL: a "*" line, a "#" header, one server a line and a last
     * "*" line. Reports whether any server is stored afterwards.
     */
    public class GetServers extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            List<Server> servers = new ArrayList<>();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,...,OpenVPN_ConfigData_Base64
                    String[] fields = line.split(",");
                    // Marker lines and rows under 15 fields are skipped. split drops trailing
                    // empty fields, so a row with an empty config counts as short.
                    if (line.startsWith("*") || line.startsWith("#") || fields.length < 15) {
                        continue;
                    }
                    // Fields 3 to 6 are Ping, Speed, CountryLong and CountryShort; ids count from
                    // 1 over the rows kept.
                    servers.add(new Server(servers.size() + 1, fields[0], fields[3], fields[4], fields[5], fields[6], fields[14]));
                }
            } catch (Exception e) {
                // A read that fails midway keeps the rows parsed so far, and those replace the
                // stored list.
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            DBHelper dbHelper = new DBHelper(LoaderActivity.this);
            // An empty download leaves the stored list untouched, so the servers stored before are
            // still used.
            if (!servers.isEmpty()) {
                dbHelper.replaceServers(servers);
            }
            // True if this download or an earlier one left servers stored.
            return !dbHelper.getServers().isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            if (!stored) {
                Toast.makeText(LoaderActivity.this, getString(R.string.lbl_err_list), Toast.LENGTH_LONG).show();
                // Nothing is stored, so the launcher stays open showing the message.
                return;
            }
            // No action: the main screen takes an action as a request to disconnect.
            Intent intent = new Intent(LoaderActivity.this, MainActivity.class);
            // If a main screen is already in the task, the screens above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The launcher leaves the back stack, so Back from the main screen does not return to
            // it.
            finish();
        }
    }
}
