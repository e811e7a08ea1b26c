/*
 * Shows the device's connection type, its external IP address fetched over HTTP, and Wi-Fi
 * details: SSID, gateway, first DNS server and internal IP. onCreate binds the views, sets the
 * connection type at once and starts GetExternalIp in the background. When that task finishes, its
 * onPostExecute fills in the external IP and then calls getLocalIpAddress on the UI thread, which
 * reads WifiManager and DhcpInfo to fill the remaining fields. The refresh button restarts the
 * flow through LoaderActivity.
 */
package com.valtavo.proxyserver.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valtavo.proxyserver.R;
import com.valtavo.proxyserver.util.Admob;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyIp extends BaseActivity  {
    DhcpInfo dhcpInfo;
    public String s_dns1;
    public String s_dns2;
    public String s_gateway;
    public String s_ipAddress;
    public String s_leaseDuration;
    public String s_netmask;
    public String s_serverAddress;
    /**
     * The response body from this endpoint is displayed as the external IP after Html.fromHtml
     * converts any markup in it to plain text.
     */
    String BASEURL = "http://myip-service.example/guide/testip.php";
    TextView connection, dns, externalip, gateway, hostname, internalip;
    String str_externalip, str_type;
    Admob admob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ip);
        internalip = (TextView) findViewById(R.id.txt_internal);
        externalip = (TextView) findViewById(R.id.txt_external);
        hostname = (TextView) findViewById(R.id.txt_hostname);
        dns = (TextView) findViewById(R.id.txt_dns);
        gateway = (TextView) findViewById(R.id.txt_gateway);
        connection = (TextView) findViewById(R.id.txt_connection);
        admob=new Admob(this);
        admob.loadNativeEx();
        // The request runs off the main thread, and the internal IP, SSID, gateway and DNS views
        // are filled only when it completes, so they stay empty until the request succeeds or
        // fails.
        new GetExternalIp().execute(this.BASEURL);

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
                                                              // Refresh does not re-run the task in place; it
                                                              // hands off to LoaderActivity and finishes this
                                                              // activity.
                                                              startActivity(new Intent(MyIp.this, LoaderActivity.class));
                                                              finish();
                                                          }
                                                      }
        );
        Typeface typeRegular = Typeface.createFromAsset(getAssets(),"Raleway-Regular.ttf");
        Typeface type = Typeface.createFromAsset(getAssets(),"Raleway-Bold.ttf");
        internalip.setTypeface(typeRegular);
        externalip.setTypeface(type);
        hostname.setTypeface(typeRegular);
        dns.setTypeface(typeRegular);
        gateway.setTypeface(typeRegular);
        connection.setTypeface(typeRegular);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network the label falls back to "Mobile Data". An active network that is
        // neither Wi-Fi nor mobile matches no branch, so str_type keeps its previous value, which
        // is null on first creation.
        if(activeNetwork!=null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                str_type = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                str_type = "Mobile Data";
            }
        }else {
            str_type = "Mobile Data";
        }
        connection.setText(str_type);
    }

    public String getLocalIpAddress() {
        String ip = "0.0.0.0";
        try {
            WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            int ipAddress = wifiInf.getIpAddress();
            this.dhcpInfo = wifiMan.getDhcpInfo();
            this.s_dns1 = "DNS 1: " + String.valueOf(this.dhcpInfo.dns1);
            this.s_dns2 = "DNS 2: " + String.valueOf(this.dhcpInfo.dns2);
            this.s_gateway = "Default Gateway: " + String.valueOf(this.dhcpInfo.gateway);
            this.s_ipAddress = "IP Address: " + String.valueOf(this.dhcpInfo.ipAddress);
            this.s_leaseDuration = "Lease Time: " + String.valueOf(this.dhcpInfo.leaseDuration);
            this.s_netmask = "Subnet Mask: " + String.valueOf(this.dhcpInfo.netmask);
            this.s_serverAddress = "Server IP: " + String.valueOf(this.dhcpInfo.serverAddress);
            hostname.setText(wifiInf.getSSID());
            gateway.setText(String.format("%d.%d.%d.%d", (this.dhcpInfo.gateway & 0xFF), (this.dhcpInfo.gateway >> 8) & 0xFF, (this.dhcpInfo.gateway >> 16) & 0xFF, (this.dhcpInfo.gateway >> 24) & 0xFF));
            dns.setText(String.format("%d.%d.%d.%d", (this.dhcpInfo.dns1 & 0xFF), (this.dhcpInfo.dns1 >> 8) & 0xFF, (this.dhcpInfo.dns1 >> 16) & 0xFF, (this.dhcpInfo.dns1 >> 24) & 0xFF));
            Log.i("WIFI ", wifiInf.getSSID() + "  BSSID" + wifiInf.getBSSID() + "   getLinkSpeed" + wifiInf.getLinkSpeed() + " getRssi" + wifiInf.getRssi() + " dns1 " + wifiMan.getDhcpInfo().dns1 + "  dns2" + wifiMan.getDhcpInfo().dns2);
            ip = String.format("%d.%d.%d.%d", ipAddress & 0xFF, (ipAddress >> 8) & 0xFF, (ipAddress >> 16) & 0xFF, (ipAddress >> 24) & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    public class GetExternalIp extends AsyncTask<String, Void, String> {
        /**
         * The buffer is a field and is never cleared, so each task instance must be executed only
         * once, or output from a later run would be appended to earlier text.
         */
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                // Lines are appended with no separator, so a multi-line body is joined into one
                // string. If an exception occurs partway, whatever was read before it is still
                // returned, possibly an empty string.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    this.result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            return this.result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null){
                // StringBuilder.toString never returns null, so this branch runs even on failure
                // and the external IP view is then set to empty text.
                str_externalip = Html.fromHtml(s).toString();
            }
            externalip.setText(str_externalip);
            // getLocalIpAddress is called here, not in onCreate, so the Wi-Fi details appear
            // together with the external IP on the UI thread.
            internalip.setText(getLocalIpAddress());
        }
    }
}
