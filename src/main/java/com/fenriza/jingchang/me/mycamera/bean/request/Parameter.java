/*
 * Mutable holder of device login details, device status values and video stream settings, each
 * reached through a plain getter and setter with no checks or conversion. Every value is a String
 * except macid, which is a long. Unlike the string macid in X6RequestJckBean, it therefore reads 0
 * rather than null when it has never been set. Setters store exactly what they are given,
 * including null, and getters return the stored reference unchanged.
 */
package com.fenriza.jingchang.me.mycamera.bean.request;

/*************************************************************************************************
 * 设备登录及视频参数
 */

public class Parameter {

    /***************************************************************************
     * Gop 当前GOP BitRate 当前码率 StreamFps 当前帧率 StreamResolution
     * 当前视频分辨率 Contrast 当前对比度 Bright 当前亮度 Hue 当前色调
     **************************************************************************/
    private String Gop;

    private String Channel;

    private String BitRate;

    private String StreamFps;

    private String StreamResolution;

    private String Contrast;

    private String Bright;

    private String Hue;

    private String Slave;

    private String username; // 用户名

    private String passwd; // 密码

    /**
     * Stored as a long, so it reads 0 until setMacid is called.
     */
    private long macid;

    private String loginkey; // 登录状态

    private String memoeysize; // 内存卡剩余空间

    private String wifiname; // wifi名称

    private String hardwareversion; // 硬件版本号

    /**
     * Kept as a string, like the other status and stream values; nothing here parses or checks its
     * contents.
     */
    private String WithAudio; //音频开启状态

    public String getHardwareversion() {
        return hardwareversion;
    }

    public void setHardwareversion(String hardwareversion) {
        this.hardwareversion = hardwareversion;
    }

    public String getWifiname() {
        return wifiname;
    }

    public void setWifiname(String wifiname) {
        this.wifiname = wifiname;
    }

    public String getMemoeysize() {
        return memoeysize;
    }

    public void setMemoeysize(String memoeysize) {
        this.memoeysize = memoeysize;
    }

    public String getWithAudio() {
        return WithAudio;
    }

    public void setWithAudio(String withAudio) {
        // Fields with capitalised names are assigned without this because the lowercase parameter
        // does not hide them.
        WithAudio = withAudio;
    }

    public String getBright() {
        return Bright;
    }

    public void setBright(String bright) {
        Bright = bright;
    }

    public String getContrast() {
        return Contrast;
    }

    public void setContrast(String contrast) {
        Contrast = contrast;
    }

    public String getHue() {
        return Hue;
    }

    public void setHue(String hue) {
        Hue = hue;
    }

    public String getSlave() {
        return Slave;
    }

    public void setSlave(String slave) {
        Slave = slave;
    }

    public String getStreamResolution() {
        return StreamResolution;
    }

    public void setStreamResolution(String streamResolution) {
        StreamResolution = streamResolution;
    }

    public String getStreamFps() {
        return StreamFps;
    }

    public void setStreamFps(String streamFps) {
        StreamFps = streamFps;
    }

    public String getBitRate() {
        return BitRate;
    }

    public void setBitRate(String bitRate) {
        BitRate = bitRate;
    }

    public String getGop() {
        return Gop;
    }

    public void setGop(String gop) {
        Gop = gop;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }

    public void setMacid(long macid) {
        this.macid = macid;
    }

    public long getMacid() {
        return macid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPasswd(String passwd) {
        // The password is kept as a plain String and returned unchanged by getPasswd.
        this.passwd = passwd;
    }

    public String getPasswd() {
        return passwd;
    }
}
