/*
 * Shows the selected VPN server and one button that turns an OpenVPN tunnel to it on or off. The
 * server comes from a stored id looked up in the local database. Its Base64 config is parsed into
 * a registered profile and launched after the system VPN consent step, which returns through
 * onActivityResult. Status broadcasts are checked against the static connectedServer. A bound
 * OpenVPNService reference is used to stop the tunnel. A countdown toward a stored deadline keeps
 * the button idle while no matching tunnel is up, and the receiver and the service binding follow
 * the attach/detach and resume/pause lifecycles.
 */
package com.valtavo.proxyserver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.victor.loading.rotate.RotateLoading;
import com.valtavo.proxyserver.activity.MyIp;
import com.valtavo.proxyserver.activity.ServersListActivity;
import com.valtavo.proxyserver.adapter.ServerFragmentAdapter;
import com.valtavo.proxyserver.database.DBHelper;
import com.valtavo.proxyserver.model.MyListModel;
import com.valtavo.proxyserver.model.Server;
import com.valtavo.proxyserver.util.Admob;
import com.valtavo.proxyserver.util.Utils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Adapter item clicks open a store page, and the EasyPermissions callbacks handle the
 * network-state permission request made by hasPermission.
 */
public class ServerFragement extends Fragment implements ServerFragmentAdapter.ServerItemClickInterface,EasyPermissions.PermissionCallbacks
{
    private static final String ALARM_NAME = "alarmnamekey";
    private static final String ALARM_TIME = "alarmkey";
    /**
     * Created by startTextCountdown and cancelled by stopTextCountdown; startTimer cancels the old
     * one before building a new one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * The server shown on screen; loadServer fills it only while it is null, so switching servers
     * must clear it first.
     */
    private Server currentServer = null;
    MainApplication mAlarmApplication;

    /**
     * True while the stored deadline is still ahead; onFinish sets it back to false.
     */
    private boolean mCountingDown;

    private TextView serverConnect;
    private TextView mTimeView;
    ImageView imageView,btn_close_timer;
    /**
     * Static, so it outlives this instance; set by startVpn, and cleared by stopVpn, a declined
     * consent, or onResume's recheck. checkStatus compares its host name with currentServer's.
     */
    public static Server connectedServer = null;
    /**
     * Request code for the VPN consent dialog, also passed directly to onActivityResult when
     * consent is already held.
     */
    private static final int START_VPN_PROFILE = 70;
    FloatingActionButton fab;
    TextView tv_connect,txtPro;
    private VpnProfile vpnProfile;
    /**
     * Set by mConnection while the service is bound and null otherwise; stopVpn uses it only when
     * it and its management interface are present.
     */
    public static OpenVPNService mService;
    /**
     * The receiver listens on this action and reads a "status" extra that must name a
     * VpnStatus.ConnectionStatus constant.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    /**
     * Request code for the server list; its result reloads the shown server.
     */
    private static final int CHANGE_SERVER = 1;
    private BroadcastReceiver br;
    ServerFragmentAdapter serveradapter;
    ArrayList<MyListModel> arrayList = new ArrayList<>();
    String URL[];
    Admob admob;
    RotateLoading rotateloading;
    /**
     * Picked once in each onActivityCreated and handed to the adapter.
     */
    int randone,randtwo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceBundle)
    {
        return inflater.inflate(R.layout.activity_server, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, while onActivityCreated
        // still runs again for each new host activity.
        setRetainInstance(true);

        mAlarmApplication = (MainApplication) getActivity().getApplicationContext();
        rotateloading = (RotateLoading) getView().findViewById(R.id.rotateloading);
        admob = new Admob(getActivity());
        admob.loadBannerAd();
        Typeface typeLight = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Regular.ttf");

        Typeface typeRoboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

        Typeface typeBold = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Bold.ttf");

        tv_connect = (TextView) getView().findViewById(R.id.tv_connect);
        txtPro = (TextView) getView().findViewById(R.id.txtPro);

        txtPro.setTypeface(typeRoboto);
        txtPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),MyIp.class);
                startActivity(intent);
            }
        });

        // getRandom(0,7) yields 0 to 6, and getRandom(3,4) always yields 3 because the bound is 1.
        randone = getRandom(0,7);
        randtwo = getRandom(3,4);
        serveradapter = new ServerFragmentAdapter(getActivity(),randone,randtwo,arrayList);
        serveradapter.setRequestItemClickInterface(this);
        tv_connect.setTypeface(typeRoboto);
        fab = (FloatingActionButton) getView().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admob.loadAdmobIntertial();
                serverOnClickOne();
            }
        });
        // Must run before the lines below, which read currentServer.
        loadServer();
        String ping = (currentServer.getPing()+ " " + getString(R.string.ms));
        // The speed string is parsed as an integer, divided by 1048576 and rounded up to three
        // decimals: 1500000 gives 1.43051… and then 1.431.
        double downdouble = Integer.parseInt(currentServer.getSpeed()) / 1048576.0;
        downdouble = new BigDecimal(downdouble).setScale(3, RoundingMode.UP).doubleValue();
        String down = (String.valueOf(downdouble)+ " " + getString(R.string.mbps));

        serverConnect = (TextView) getView().findViewById(R.id.tv_connect);
        // The button starts from the current match state; the two tints distinguish connected from
        // idle.
        if (checkStatus())
        {
            serverConnect.setText(getString(R.string.server_btn_disconnect));
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#48940e")));
            Log.e("Connected", "Connect");
        }
        else
        {
            serverConnect.setText(getString(R.string.server_btn_connect));
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
            Log.e("Go", "Go");
        }


        br = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Log.e("checkStatus ", " onReceive  br " + (checkStatus()));
                // A status is applied only when the active tunnel belongs to the shown server.
                // Otherwise a running spinner means a pending attempt ended without a matching
                // tunnel, so the countdown stops and an error toast is shown.
                if (checkStatus())
                {
                    changeServerStatus(VpnStatus.ConnectionStatus.valueOf(intent.getStringExtra("status")));
                }
                else
                {
                    if (rotateloading.isStart()) {
                        rotateloading.stop();
                        stopTimer();
                        Toast.makeText(getActivity(), getString(R.string.lbl_err_conn), Toast.LENGTH_SHORT).show();
                    }
                    serverConnect.setText(getString(R.string.server_btn_connect));
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
                }
            }
        };
        // Paired with unregisterReceiver in onDetach: the retained fragment runs this again on each
        // new activity, and onDetach, not onDestroy, runs on each activity that it leaves.
        getActivity().registerReceiver(br, new IntentFilter(BROADCAST_ACTION));
        // Started last, after serverConnect and fab exist, because onTick writes to both.
        startTextCountdown();
    }

    /**
     * With from < to the result lies in [from, to-1]. With from > to it lies in [to+1, from]; for
     * example, getRandom(7,3) gives 4 to 7. from and to must differ, since nextInt rejects a zero
     * bound.
     */
    public static int getRandom(int from, int to) {
        return from < to ? from + new Random().nextInt(Math.abs(to - from)) : from - new Random().nextInt(Math.abs(to - from));
    }

    private void requestNewInterstitial() {
    }

    /**
     * Returns true when both network-state permissions are held. Otherwise it requests them with
     * code 111 and returns false, and the annotation makes EasyPermissions call this method again
     * once they are granted.
     */
    @AfterPermissionGranted(111)
    public boolean hasPermission() {
        String[] perms = {"android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE"};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.lbl_permission), 111, perms);
            return false;
        }
    }

    private void startTextCountdown()
    {
        // "cal_time" holds a deadline in epoch milliseconds; zero means no deadline, and no timer
        // is created.
        long millisec=  Utils.getInstance(getActivity()).getLong("cal_time");
        Log.e("startTextCountdown","startTextCountdown "+millisec);
        if(millisec !=0) {
            long time = millisec;
            long mCurrentTime = Calendar.getInstance().getTimeInMillis();
            // Remaining time is the deadline minus now; a deadline 60000 ms ahead gives about 60
            // one-second ticks.
            time = time - mCurrentTime;

            if (time > 0)
            {
                mCountingDown = true;
            }
            else
            {
                mCountingDown = false;
            }

            Log.e("startTextCountdown", mCurrentTime + " startTextCountdown " + time);
            mCountDownTimer = new CountDownTimer(time, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // The timer can keep ticking after detach, when getString and the views have
                    // no host activity.
                    if (getActivity() != null) {
                        if (!checkStatus()) {
                            serverConnect.setText(getString(R.string.server_btn_connect));
                            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
                        }
                    }

                }

                @Override
                public void onFinish()
                {
                    mCountingDown = false;
                }
            };
            mCountDownTimer.start();
        }
        else {
            mCountingDown=false;
        }
    }

    /**
     * Only cancels; the field keeps pointing at the cancelled timer until startTextCountdown
     * replaces it.
     */
    private void stopTextCountdown()
    {
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
    }

    public void loadServer() {
        // A stored id of 0 falls back to server id 1.
        int Serverid =Utils.getInstance(getActivity()).loadInt("server_id");
        if (Serverid==0){
            Serverid=1;
        }

        List<Server> servers = new DBHelper(getActivity()).getServerid(String.valueOf(Serverid));
        // Only the first matching row is used, and only when no server is already shown.
        if (currentServer == null && servers.size() > 0) {
            currentServer = servers.get(0);
        }

        imageView = (ImageView) getView().findViewById(R.id.serverFlag);

        // The flag drawable is found by the lowercased short country code; getIdentifier returns 0
        // when no such drawable exists.
        imageView.setImageResource(getResources().getIdentifier(currentServer.getCountryShort().toLowerCase(), "drawable", getActivity().getPackageName()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ServersListActivity.class);
                // The chosen server is picked up in onActivityResult under CHANGE_SERVER.
                startActivityForResult(intent, CHANGE_SERVER);
            }
        });
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Bold.ttf");
        TextView txtServer = (TextView)getView().findViewById(R.id.serverCountry);
        txtServer.setText(currentServer.getCountryLong());
        txtServer.setTypeface(type);
    }
    /**
     * Bound in onResume and unbound in onPause, so mService is set only between those calls.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mService = binder.getService();
            Log.e("checkStatus ", " onServiceConnected  ");
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
            Log.e("checkStatus ", " onServiceDisconnected  ");
        }
    };

    /**
     * True only when a connection was started, its host name equals the shown server's, and
     * OpenVPN reports the VPN as active.
     */
    private boolean checkStatus() {
        return connectedServer != null && connectedServer.getHostName().equals(currentServer.getHostName()) ? VpnStatus.isVPNActive() : false;
    }
    /**
     * Only the connected and not-connected levels change the UI; every other level is only logged.
     */
    private void changeServerStatus(VpnStatus.ConnectionStatus status) {

        switch (status) {
            case LEVEL_CONNECTED:
                Log.e("checkStatus ", " changeServerStatus  LEVEL_CONNECTED ");
                serverConnect.setText(getString(R.string.server_btn_disconnect));
               fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#48940e")));
                if (rotateloading.isStart())
                    rotateloading.stop();
                // Restarts the countdown from the stored deadline on each confirmed connection.
                startTimer();
                break;

            case LEVEL_NOTCONNECTED:
                Log.e("checkStatus ", " changeServerStatus  LEVEL_NOTCONNECTED ");
                serverConnect.setText(getString(R.string.server_btn_connect));
               fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
                break;
            default:
                Log.e("checkStatus ", " changeServerStatus  default ");
                break;
        }
    }

    /**
     * Cancels before rebuilding, so at most one timer from this instance keeps ticking.
     */
    public void startTimer() {
        stopTextCountdown();
        startTextCountdown();
    }

    public void stopTimer() {
        stopTextCountdown();
    }

    /**
     * Unlike the button path, this sets the disconnect label at once and shows no spinner.
     */
    public void serverOnClick(View view) {
        if (checkStatus()) {
            stopVpn();
        } else {
            if (loadVpnProfile()) {
                serverConnect.setText(getString(R.string.server_btn_disconnect));
                startVpn();
            } else {
                Toast.makeText(getActivity(), getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used by the button. The spinner started here is stopped by a connected broadcast, a
     * non-matching broadcast, or a declined consent.
     */
    public void serverOnClickOne() {
        if (checkStatus()) {
           stopTimer();
            stopVpn();
        } else {
            if (loadVpnProfile()) {
                rotateloading.start();
                startVpn();
            } else {
                Toast.makeText(getActivity(), getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private boolean loadVpnProfile() {
        boolean result = false;
        // The server record stores its OpenVPN config as Base64; the decoded bytes are read by
        // OpenVPN's ConfigParser.
        byte[] data = android.util.Base64.decode(currentServer.getConfigData(), android.util.Base64.DEFAULT);
        ConfigParser cp = new ConfigParser();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            cp.parseConfig(isr);
            vpnProfile = cp.convertProfile();
            vpnProfile.mName = currentServer.getCountryLong();
            // Registering the profile with ProfileManager lets the launcher and service find it by
            // the profile it is given.
            ProfileManager.getInstance(getActivity()).addProfile(vpnProfile);
            result = true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }
        return result;
    }

    private void stopVpn() {
        Log.e("checkStatus ", " stopVpn");
        serverConnect.setText(getString(R.string.server_btn_connect));
       fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
        // Cleared before stopping, so checkStatus turns false at once and broadcasts during
        // teardown take the idle branch.
        connectedServer = null;

        // The profile manager marks the connected profile disconnected first; the tunnel itself is
        // stopped only if the service is bound and has management.
        ProfileManager.setConntectedVpnProfileDisconnected(mAlarmApplication.getBaseContext());
        if (mService != null && mService.getManagement() != null)
            mService.getManagement().stopVPN(false);
    }

    private void startVpn() {
        // Set before consent, so broadcasts from the starting tunnel already pass checkStatus.
        connectedServer = currentServer;
        // prepare returns null when consent was granted earlier; the result path is then run
        // directly with RESULT_OK.
        Intent intent = VpnService.prepare(getActivity());
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            // Start the query
            try {
                startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                // The system image offers no VPN permission dialog
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial finishes the host activity.
        getActivity().finish();
}

    @Override
    public void onResume() {
        super.onResume();
        Log.e("checkStatus ", " onResume  "+getActivity().getIntent().getAction());

        // While the host's launch intent carries any action, each resume stops the VPN.
        if(getActivity().getIntent().getAction()!=null){
           stopVpn();
        }
        Intent intent = new Intent(getActivity(), OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onPause.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // A tunnel that looks active is checked again one second later. If it dropped meanwhile,
        // connectedServer is cleared and the button is reset.
        if (checkStatus()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!checkStatus()) {
                connectedServer = null;
                serverConnect.setText(getString(R.string.server_btn_connect));
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
            }
        } else {
            serverConnect.setText(getString(R.string.server_btn_connect));
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#03a9f4")));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the bindService call in onResume.
        getActivity().unbindService(mConnection);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(br);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Non-OK results for CHANGE_SERVER are ignored and keep the current server.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case START_VPN_PROFILE:
                    // Launches the profile built by the last successful loadVpnProfile.
                    VPNLaunchHelper.startOpenVpn(vpnProfile, getActivity());
                    break;
                case CHANGE_SERVER:
                    // Cleared first because loadServer fills currentServer only while it is null;
                    // it then rereads the stored server_id.
                    currentServer = null;
                    loadServer();
                    break;
                default:
                    break;
            }
        } else if (requestCode == START_VPN_PROFILE) {
            // The user declined the VPN consent: the attempt ends as a failed connect does.
            connectedServer = null;
            rotateloading.stop();
            Toast.makeText(getActivity(), getString(R.string.lbl_err_conn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(int position,String url) {
        // The item's url is appended to the rate base URL and opened in a new task and document.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_rate_url) +url));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browserIntent);
    }
}
