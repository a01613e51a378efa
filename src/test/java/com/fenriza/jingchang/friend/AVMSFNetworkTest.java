package com.fenriza.jingchang.friend;

import static org.junit.Assert.assertEquals;

import com.fenriza.jingchang.AppTestSupport;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVMSFNetwork;
import com.tencent.openqq.IMSdkInt;
import com.tencent.openqq.IMUserId;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Job 31: AVMSFNetwork between the AV engine and the openqq IM SDK stand-in. The engine's native
 * callbacks (the on* methods) are heard by a subclass standing where the native engine would be.
 */
public class AVMSFNetworkTest extends AppTestSupport {

    /** What the native engine hears: its last callback, as a line. */
    private static class Engine extends AVMSFNetwork {
        String last;

        @Override
        public void onInit(int retCode, long selfTinyId) {
            last = "init " + retCode + " " + selfTinyId;
        }

        @Override
        public void onUninit(int retCode) {
            last = "uninit " + retCode;
        }

        @Override
        public void onRecvCmd(int retCode, CmdOperInfo cmd) {
            last = "cmd " + retCode + " seq " + cmd.seq + " channel " + cmd.cmdChannelType + " room " + cmd.roomType
                    + " " + (cmd.cmdBuf == null ? "-" : new String(cmd.cmdBuf, StandardCharsets.UTF_8)) + " " + cmd.len;
        }

        @Override
        public void onOpenId2TinyId(int retCode, IdOperInfo ids) {
            last = "tiny " + retCode + " seq " + ids.seq + " " + Arrays.toString(ids.identifierList) + " "
                    + Arrays.toString(ids.tinyIdList);
        }

        @Override
        public void onTinyId2OpenId(int retCode, IdOperInfo ids) {
            last = "open " + retCode + " seq " + ids.seq + " " + Arrays.toString(ids.identifierList) + " "
                    + Arrays.toString(ids.tinyIdList);
        }
    }

    @Test
    public void commandsAndIdsGoThroughTheIMSdk() throws Exception {
        long self = logInToIM("av_amy");
        Engine engine = new Engine();
        engine.init(app(), config("av_amy"));
        idle();
        assertEquals("init 0 " + self, engine.last);

        // a pair-room request reaches the other end as a push; its answer comes back with the seq
        engine.sendCmd(cmd((short) 7, AVMSFNetwork.CMD_CHANNEL_TYPE.C2S_REQUEST, AVMSFNetwork.ROOM_TYPE.PAIR, 0, "ping"));
        idle();
        assertEquals("cmd 0 seq 0 channel 2 room 1 ping 4", engine.last);
        engine.sendCmd(cmd((short) 0, AVMSFNetwork.CMD_CHANNEL_TYPE.S2C_RESPONSE, AVMSFNetwork.ROOM_TYPE.PAIR, 0, "pong"));
        idle();
        assertEquals("cmd 0 seq 7 channel 1 room 1 pong 4", engine.last);

        // open ids to tiny ids and back, in order
        AVMSFNetwork.IdOperInfo ids = ids((short) 3);
        ids.identifierList = new String[]{"av_amy", "av_bob"};
        engine.openId2TinyId(ids);
        idle();
        String tiny = engine.last;
        long bob = Long.parseLong(tiny.substring(tiny.lastIndexOf(", ") + 2, tiny.length() - 1));
        assertEquals("tiny 0 seq 3 [av_amy, av_bob] [" + self + ", " + bob + "]", tiny);
        AVMSFNetwork.IdOperInfo back = ids((short) 4);
        back.tinyIdList = new long[]{bob, self};
        engine.tinyId2OpenId(back);
        idle();
        assertEquals("open 0 seq 4 [av_bob, av_amy] [" + bob + ", " + self + "]", engine.last);

        // failures reach the engine as 6020, a request nobody answers as 6021, each with its seq
        engine.sendCmd(cmd((short) 9, null, AVMSFNetwork.ROOM_TYPE.MULTI, AVMSFNetwork.SERVER_TYPE.APP.ordinal(), "join"));
        idle();
        assertEquals("cmd 6020 seq 9 channel 1 room 2 - 0", engine.last);
        back.tinyIdList = new long[]{-1};
        engine.tinyId2OpenId(back);
        idle();
        assertEquals("open 6020 seq 4 [] []", engine.last);
        IMSdkInt.get().setSharpSvrPushListener(null);
        engine.sendCmd(cmd((short) 11, AVMSFNetwork.CMD_CHANNEL_TYPE.C2S_REQUEST, AVMSFNetwork.ROOM_TYPE.PAIR, 0, "ping"));
        idle();
        assertEquals("cmd 6021 seq 11 channel 1 room 1 - 0", engine.last);

        engine.uninit();
        idle();
        assertEquals("uninit 0", engine.last);
    }

    /** Makes the user the IM SDK's current user, as the IM login does; the user's tiny id. */
    private static long logInToIM(String user) {
        IMUserId id = new IMUserId();
        id.setUidType("jc");
        id.setUserAppId(1400);
        id.setUserId(user);
        IMSdkInt.get().setUserId(id);
        return IMSdkInt.get().getTinyId();
    }

    private static AVContext.Config config(String user) {
        AVContext.Config config = new AVContext.Config();
        config.sdkAppId = 1400;
        config.accountType = "jc";
        config.appIdAt3rd = "1400";
        config.identifier = user;
        return config;
    }

    /** A command as the native engine makes it. */
    private static AVMSFNetwork.CmdOperInfo cmd(short seq, AVMSFNetwork.CMD_CHANNEL_TYPE channel,
            AVMSFNetwork.ROOM_TYPE room, int server, String text) throws Exception {
        Constructor<AVMSFNetwork.CmdOperInfo> c = AVMSFNetwork.CmdOperInfo.class.getDeclaredConstructor();
        c.setAccessible(true);
        AVMSFNetwork.CmdOperInfo cmd = c.newInstance();
        cmd.seq = seq;
        cmd.cmdChannelType = channel == null ? 0 : channel.ordinal();
        cmd.roomType = room.ordinal();
        cmd.serverType = server;
        cmd.cmdBuf = text.getBytes(StandardCharsets.UTF_8);
        cmd.len = cmd.cmdBuf.length;
        return cmd;
    }

    private static AVMSFNetwork.IdOperInfo ids(short seq) throws Exception {
        Constructor<AVMSFNetwork.IdOperInfo> c = AVMSFNetwork.IdOperInfo.class.getDeclaredConstructor();
        c.setAccessible(true);
        AVMSFNetwork.IdOperInfo ids = c.newInstance();
        ids.seq = seq;
        return ids;
    }
}
