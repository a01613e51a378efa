/*
 * Prepares the Wi-Fi details for adding a camera: it reads the phone's current connection, fills
 * the network-name field and validates both fields before opening WifiCodeImgeActivity with them.
 * It also holds a UDP pairing path: an AsyncTask repeatedly calls Cooee.send with the name,
 * password and IP, while a second thread listens on UDP port 7000 for a reply from another host.
 * The two loops share the isReceived and isOver flags. The receiver sets isReceived when a reply
 * arrives; onStop sets isOver to end both loops.
 */
package com.fenriza.jingchang.me.mycamera;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.broadcom.cooee.Cooee;
import com.fenriza.jingchang.R;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ToastUtils;
import com.fenriza.jingchang.component.widget.BaseActivity;
import com.fenriza.jingchang.me.mycamera.X6HttpUtils.X6JckUtils;
import com.fenriza.jingchang.me.mycamera.bean.response.X6ResponseBean;
import com.fenriza.jingchang.me.mycamera.protocl.WifiCodeImgeActivity;
import com.fenriza.jingchang.me.mycamera.protocl.X6HttpClientTask;
import com.fenriza.jingchang.me.mycamera.protocl.X6RequestProtocl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.util.TextUtils;

public class AddCameraActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_return;
    private EditText et_wifi_name;
    private EditText et_wifi_password;
    private TextView tv_next_step;
    private TextView tv_wifi_enable;
    /**
     * Scan results from initData, kept strongest signal first after sortByLevel.
     */
    private ArrayList<ScanResult> list;
    /**
     * The phone's IP in the integer form returned by WifiInfo.getIpAddress, passed unchanged to
     * Cooee.send.
     */
    private int ipAddress;
    AsyncTask sendUdpTask;
    private Handler handler = new Handler();
    /**
     * Set by the receiver thread once a reply from another host arrives; the send loop stops when
     * it sees it.
     */
    private boolean isReceived = false;
    /**
     * Set only in onStop; it ends the send loop and the receive loop.
     */
    private boolean isOver = false;
    private Thread UdpReceiveThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        // initView must run first, because initData writes the SSID and status text into the views
        // it looks up.
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiManager.getWifiState();
        WifiInfo info = wifiManager.getConnectionInfo();
        String wifiId = info != null ? info.getSSID() : null;
        ipAddress = info.getIpAddress();
        list = (ArrayList<ScanResult>) wifiManager.getScanResults();
        list = sortByLevel(list);
        for(ScanResult s:list){
            LogUtils.d(TAG,"s===="+s.toString());
        }
        LogUtils.d(TAG,"ip===="+info.getIpAddress());

        LogUtils.i(TAG,"mac地址："+info.getMacAddress());
        // Android reports "<unknown ssid>" when the SSID cannot be read, so that case is treated
        // like no connection.
        if(!TextUtils.isEmpty(wifiId) && !"<unknown ssid>".equals(wifiId)){
            // From Android 4.2 the system reports the SSID wrapped in double quotes; then the
            // first and last characters are dropped. For example, "\"Home\"" becomes "Home".
            if (wifiId.length() > 1 && wifiId.startsWith("\"") && wifiId.endsWith("\""))
                wifiId = wifiId.substring(1,wifiId.length()-1);
            et_wifi_name.setText(wifiId);
            et_wifi_name.setSelection(wifiId.length());
            tv_wifi_enable.setText("为摄像机提供wifi");
        }else{
            tv_wifi_enable.setText("当前尚未连接wifi");
        }
    }

    /**
     * 按信号强度排序
     */
    private ArrayList<ScanResult> sortByLevel(ArrayList<ScanResult> list) {
        // In-place exchange sort in descending level order, so it changes and returns the same
        // list. With levels [-70, -50, -60], i=0 swaps with -50 to give [-50, -70, -60]; i=1 swaps
        // -70 with -60 to give [-50, -60, -70], strongest first.
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if(list.get(i).level<list.get(j).level){
                    ScanResult temmp=list.get(i);
                    list.set(i, list.get(j));list.set(j, temmp);
                }
            }
        }
        return list;
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
        et_wifi_password = (EditText) findViewById(R.id.et_wifi_password);
        tv_wifi_enable = (TextView) findViewById(R.id.tv_wifi_enable);
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
    }

    private void registerListener() {
        iv_return.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_next_step:
                // Both values are trimmed, so input made only of spaces counts as empty and stops
                // with a toast before the next screen opens.
                String wifiname = et_wifi_name.getText().toString().trim();
                String wifipassword = et_wifi_password.getText().toString().trim();
                if(TextUtils.isEmpty(wifiname)){
                    ToastUtils.toast("wifi名不能为空!");
                    return;
                }
                if(TextUtils.isEmpty(wifipassword)){
                    ToastUtils.toast("wifi密码不能为空!");
                    return;
                }
                Intent intent = new Intent(this, WifiCodeImgeActivity.class);
                // The next screen receives the trimmed name and password under the keys wifi_name
                // and wifi_password.
                intent.putExtra("wifi_name", wifiname);
                intent.putExtra("wifi_password", wifipassword);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private class MyUdpSendAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Cleared at the start so that a true value left from an earlier run does not end this
            // run at once.
            isReceived = false;
            LogUtils.i(TAG,"开始发送");
            final String wifiName = strings[0];
            final String wifiPassword = strings[1];
            final int localIpAddress = ipAddress;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("wifi名："+wifiName+" wifi密码："+wifiPassword+" ip地址："+ipAddress);
                }
            });
            // Sends once, then waits 500 ms, so it broadcasts about twice a second. It stops when
            // the receiver sets isReceived or after the pause once onStop has set isOver.
            while(!isReceived){
                Cooee.send(wifiName,wifiPassword,localIpAddress);
                LogUtils.i(TAG, "send===========");
                try {
                    Thread.currentThread().sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(isOver){
                    break;
                }
            }
            LogUtils.i(TAG,"停止发送");
            return null;
        }
    }

    /**
     * Starts the send task and the receive thread together, so broadcasting and listening overlap;
     * with either field empty, neither starts.
     */
    private void sendUdp() {
        String wifiName = et_wifi_name.getText().toString().trim();
        String wifiPassword = et_wifi_password.getText().toString().trim();
        if(TextUtils.isEmpty(wifiName)||TextUtils.isEmpty(wifiPassword)){
            ToastUtils.showToast("请填写wifi信息");
            return;
        }
        sendUdpTask = new MyUdpSendAsyncTask().execute(wifiName,wifiPassword);
        // This local shares its name with the field, but getReceivedThread has already stored the
        // same thread in the field that onStop reads.
        Thread UdpReceiveThread = getReceivedThread();
        UdpReceiveThread.start();
    }

    /**
     * Builds the listener thread and stores it in the field, but does not start it; the caller
     * does.
     */
    private Thread getReceivedThread() {

        UdpReceiveThread =new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket ds = null;
                try {
                    // Binds port 7000 on every local address to catch the camera's reply.
                    ds = new DatagramSocket(7000);
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                // Each pass waits 200 ms, then blocks in receive until a packet arrives, so isOver
                // is tested only after a packet comes in or receive fails.
                do{
                    try {
                        Thread.currentThread().sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LogUtils.i(TAG, "准备接收");
                    try {
                        byte[] buf = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(buf,0,buf.length);
                        ds.receive(dp);
                        // Only the received length is decoded with the default charset, then
                        // trimmed, so the rest of the 1024-byte buffer is not included.
                        final String data =  new String(dp.getData(),0,dp.getLength()).trim();
                        if(!dp.getAddress().getHostAddress().equals(getLocalHostIp())){
                            isReceived = true;
                            LogUtils.i(TAG, "接收完毕，关闭资源");
                            LogUtils.i(TAG, "接收到的消息为:"+data);
                            LogUtils.i(TAG, "消息源ip为:"+dp.getAddress().getHostAddress()+"port为："+dp.getPort());//消息源是对方的ip和port
                            // The socket is closed before the hand-off, so port 7000 is free again
                            // when the thread returns.
                            ds.close();
                            // The handler was created with the activity on the main thread, so the
                            // button change and the reply handling run there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_next_step.setEnabled(true);
                                    X6JckUtils.getInstances().unbundX6(data);
                                }
                            });
                            return;
                        }else{
                            LogUtils.i(TAG, "接收到本机:"+data);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }while (!isOver);
            }
        });
        return UdpReceiveThread;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" if none is
     * found or the enumeration throws.
     */
    public String getLocalHostIp(){
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()){
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()){
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())){
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("netutil", "获取本地ip地址失败");
            e.printStackTrace();
        }
        return ipaddress;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sendUdpTask!=null){
            // cancel(true) may interrupt the sending thread while it sleeps; the loop still ends
            // only through the flags.
            sendUdpTask.cancel(true);
        }
        if(UdpReceiveThread != null){
            UdpReceiveThread = null;
        }
        isReceived = false;
        // Ends both loops. The receiver thread sees this only after its current blocking receive
        // returns.
        isOver = true;
    }

    private void loginX6(){
        // Both callbacks below are empty, so the request's success or failure has no effect in
        // this activity.
        X6RequestProtocl.encodeSet("100037", 167379555903828L, "YOUR_X6_KEY", "",
                "","","","","",
                new X6HttpClientTask.X6TaskCallBack() {
                    @Override
                    public void onSuccess(X6ResponseBean result) {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }
}
