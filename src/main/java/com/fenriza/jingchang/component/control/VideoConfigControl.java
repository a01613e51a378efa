/*
 * Thin Java front for the native jniBaseMedia media library. Each method turns its arguments into
 * an XML string through XmlManager, passes it with the constant 2 to one native entry point, and
 * returns that call's long status unchanged. api_initialize runs the setup steps in a fixed
 * sequence: library init, encoder match parameters, the event callback and then the heartbeat
 * protocol. api_uninitialize releases the library. Play controls share PlayControl, while
 * publishing and recording share PublishControl, with the XML telling the actions apart. The class
 * keeps no state of its own.
 */
package com.fenriza.jingchang.component.control;

import android.text.TextUtils;

import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;
import com.fenriza.jingchang.common.util.LogUtils;
import com.fenriza.jingchang.common.util.ShareUtil;

public class VideoConfigControl {

    private final String TAG = "VideoConfig";
    private static final int Queue = 1;

    /**
     * SDK初始化
     */
    public long api_initialize() {
        String xm = XmlManager.initialize();
        // The status returned to the caller is this Initialize result; the later setup calls'
        // results are not checked.
        long audio_status = jniBaseMedia.Initialize(xm, 2);

        jniBaseMedia.SetAVCEncoderMatchParam(XmlManager.MatchVideoEncoderParam(), 2);

        // The callback is named by a string, so the native side looks it up by name and the Java
        // method must keep that name.
        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);

        //设置paas心跳
        initPaasHeartBeat();

        return audio_status;
    }

    public void initPaasHeartBeat(){
        String session=ShareUtil.getInstance().get("user_id");
        // TextUtils.isEmpty also covers null, so a missing stored user id becomes "0".
        if(TextUtils.isEmpty(session)){
            session="0";
        }
        String serverhost="heart.zhiboyun.net";
        int tcpPort=4755;
        // The session, server host, port and the value 20000 all go into the XML; only the session
        // varies between calls.
        String xml=XmlManager.PAASInit(session,20000,serverhost,tcpPort);
        jniBaseMedia.InitPAASProtocol(xml,2);
    }
    /**
     * 释放SDK资源
     */
    public void api_uninitialize() {
        LogUtils.d(TAG, "==========api_uninitialize");

        jniBaseMedia.Uninitialize();//释放SDK
    }

    /**
     * 登录流媒体服务器
     */
    public long media_server_login(String strMegSession, String streamServer) {
        String xml = XmlManager.login(strMegSession, "toB", streamServer);
        long login_status = jniBaseMedia.Login(xml, 2);

        return login_status;
    }

    /**
     * 退出登录
     *
     * @param strMegSession
     */
    public long media_server_logout(String strMegSession) {

        String xm = XmlManager.logout(strMegSession);

        long logout = jniBaseMedia.Logout(xm, 2);

        return logout;
    }

    /**
     * 视频推流
     *
     * @param pYUVBuffer
     * @param nYUVBufferLength
     * @param userid    用户ID
     * @param bit_rate  码率
     * @param direction 相机方向
     */
    public long pushVideoData(byte[] pYUVBuffer, int nYUVBufferLength, String userid, String bit_rate, int direction) {

        String xml = XmlManager.videoData(userid, 1, bit_rate, direction);

        // The length is passed apart from the array, so callers must keep it within the buffer
        // size.
        long video_data_status = jniBaseMedia.InputVideoData(xml, 2, pYUVBuffer, nYUVBufferLength);

        return video_data_status;
    }

    /**
     * 音频推流
     *
     * @param pYUVBuffer
     * @param nYUVBufferLength
     * @param userid 用户ID
     */
    public long pushAudioData(byte[] pYUVBuffer, int nYUVBufferLength, String userid) {

        String xml = XmlManager.audioData(userid, 1);

        long audio_data_status = jniBaseMedia.InputAudioData(xml, 2, pYUVBuffer, nYUVBufferLength);

        return audio_data_status;
    }

    /**
     * 开始播放
     *
     * @param m_strServerStream 服务地址
     * @param nPlayerID
     */
    public long play_video_start(String strMegSession, String m_strServerStream, int nPlayerID, int status, String camera_id) {
        String xml = XmlManager.play(strMegSession, m_strServerStream, nPlayerID, status, camera_id);

        // Player id and camera id are carried in the XML, which lets one call address a specific
        // player.
        long video_start_status = jniBaseMedia.Play(xml, 2);

        return video_start_status;
    }

    /**
     * 暂停播放
     *
     * @param strMegSession
     * @param nPlayerID
     */
    public long play_video_pause(String strMegSession, int nPlayerID) {

        String xml = XmlManager.playPause(strMegSession, nPlayerID);

        // Pause, stop, seek, continue and track mode all go through PlayControl and differ only in
        // the XML built for them.
        long video_pause_status = jniBaseMedia.PlayControl(xml, 2);

        return video_pause_status;
    }

    /**
     * 停止播放
     *
     * @param strMegSession
     * @param nPlayerID
     */
    public long play_video_stop(String strMegSession, int nPlayerID, int status, String camera_id) {

        String xm = XmlManager.playStop(strMegSession, nPlayerID, status, camera_id);

        long start_status = jniBaseMedia.PlayControl(xm, 2);

        return start_status;
    }

    /**
     * 是否推流
     *
     * @param strMegSession
     * @param bOpen
     */
    public long pushOnOff(String strMegSession, boolean bOpen, String camera_id) {

        String xm = XmlManager.pushOnOff(strMegSession, bOpen, camera_id);
        LogUtils.d(TAG, "pushOnOff========");
        LogUtils.d(TAG, "pushOnOff===xml_pushOnOff" + xm);

        // Turning publishing on or off, both recording switches and recordPause all use
        // PublishControl, with the XML selecting the action.
        long push_status = jniBaseMedia.PublishControl(xm, 2);

        return push_status;
    }

    /**
     * 截图
     *
     * @param strMegSession
     * @param strFileName
     * @param buffer
     */
    public long captureJpeg(String strMegSession, String strFileName, byte[] buffer) {

        String xm = XmlManager.CaptureJpeg(strMegSession, strFileName);

        // buffer.length is read before the native call, so a null buffer throws
        // NullPointerException here.
        long snapshot_status = jniBaseMedia.Snapshot(xm, 2, buffer, buffer.length);

        return snapshot_status;
    }

    /**
     * @param strMegSession
     * @param offset_time
     * @param nPlayID
     */
    public long ChangePlayPosition(String strMegSession, int offset_time, int nPlayID) {

        String xm = XmlManager.ChangePlayPosition(strMegSession, offset_time, nPlayID);

        long play_status = jniBaseMedia.PlayControl(xm, 2);

        return play_status;
    }

    /**
     * 继续播放
     *
     * @param strMegSession
     * @param nPlayID
     */
    public long ContinuePlay(String strMegSession, int nPlayID) {

        String xm = XmlManager.ContinuePlay(strMegSession, nPlayID);
        LogUtils.d(TAG, "==============PlayControl");

        long play_status = jniBaseMedia.PlayControl(xm, 2);

        return play_status;
    }

    /**
     * @param strMegSession
     * @param status
     */
    public long trackPlayModel(String strMegSession, int status) {

        String xm = XmlManager.trackPlayModel(strMegSession, status);

        long play_status = jniBaseMedia.PlayControl(xm, 2);

        return play_status;
    }

    /**
     * @param strMegSession
     * @param bOn
     * @param m_strRecordPath
     */
    public long recordVideoOnOff(String strMegSession, boolean bOn, String m_strRecordPath) {

        // Video recording fills the third argument with the path and passes 0 and an empty string,
        // while recordAudioOnOff swaps these to an empty string, 1 and the path.
        String xm = XmlManager.recordOnOff(strMegSession, bOn, m_strRecordPath, 0 ,"");

        long on_off = jniBaseMedia.PublishControl(xm, 2);

        return on_off;
    }

    /**
     * @param strMegSession
     * @param bOn
     * @param m_strRecordPath
     */
    public long recordAudioOnOff(String strMegSession, boolean bOn, String m_strRecordPath) {

        String xm = XmlManager.recordOnOff(strMegSession, bOn, "",1 ,m_strRecordPath);

        long on_off = jniBaseMedia.PublishControl(xm, 2);

        return on_off;
    }




    /**
     * @param strMegSession
     * @param bOn
     */
    public long recordPause(String strMegSession, boolean bOn) {

        String xm = XmlManager.recordPause(strMegSession,bOn);

        long on_off = jniBaseMedia.PublishControl(xm, 2);

        return on_off;
    }

    /**
     * @param strMegSession
     * @param bOn
     * @param in_aac
     */
    public long dubbingVideo(String strMegSession, boolean bOn, String in_file,String in_aac, String in_aac_out_file) {

        String xm = XmlManager.AudioMixingXM(strMegSession, bOn, in_file,in_aac, in_aac_out_file);

        // Mixing takes the input file, the AAC input and the output path from the XML and reports
        // the native status.
        long on_off = jniBaseMedia.AudioMixing(xm, 2);

        return on_off;
    }



    public void startPlayCallBack(int nPlayerID){
        // Registers the play callback by name with flag 1 for the given player; stopPlayCallBack
        // clears it with 0 and player 0.
        jniBaseMedia.SetPlayCallback("PlayCallback",1,nPlayerID);
    }
    public void stopPlayCallBack(){
        jniBaseMedia.SetPlayCallback("PlayCallback",0,0);
    }
}
