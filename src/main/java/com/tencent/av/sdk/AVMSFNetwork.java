/*
 * Bridges a native audio-video engine to the IMSdkInt command channel. Native code calls init,
 * sendCmd, openId2TinyId and tinyId2OpenId. Answers come back through the inner listener classes,
 * which pack them into CmdOperInfo or IdOperInfo and pass them to the private or public *Java
 * methods. Those methods post the matching native on* callback through AVUILoopProxy instead of
 * calling it on the current thread. The int fields in CmdOperInfo hold enum ordinals, so
 * reordering enum constants changes the numbers handed to native code. init must come first,
 * because it sets mConfig and the shared listeners.
 */
package com.tencent.av.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.openqq.IMCmdListener;
import com.tencent.openqq.IMError;
import com.tencent.openqq.IMPushListener;
import com.tencent.openqq.IMReqListener;
import com.tencent.openqq.IMSdkInt;
import com.tencent.openqq.IMUserId;
import com.tencent.openqq.IMUserIdListener;

import java.util.ArrayList;
import java.util.List;

public class AVMSFNetwork
{
    public static String LOGTAG = "AVMSFNetwork";
    public static final int AV_OK                               = 0;
    /**
     * Every listener error maps to one of these two codes: IMError.TIMEOUT becomes 6021 and
     * anything else becomes 6020.
     */
    public static final int AV_ERR_IMSDK_FAILED                 = 6020;
    public static final int AV_ERR_IMSDK_TIMEOUT                = 6021;

    public int nativeObj = 0;

    /**
     * A value of 0 means the tiny id has not been fetched yet. getTinyId fills it lazily.
     */
    private long m_tinyId = 0;

    /**
     * Set by init and read by openId2TinyId, so converting ids before init fails on a null config.
     */
    private AVContext.Config mConfig = null;

    /**
     * These three listeners are created once in init and reused for every call. Listeners that
     * wait for a response are created fresh per request, because they carry that request's seq.
     */
    private CallbackC2SRequestPair mCallbackC2SRequestPair = null;
    private CallbackS2CRequestPair mCallbackS2CRequestPair = null;
    private CallbackS2CResponePair mCallbackS2CResponePair = null;

    /**
     * Stored by ordinal in cmdChannelType: C2S_REQUEST=0, C2S_RESPONSE=1, S2C_REQUEST=2,
     * S2C_RESPONSE=3.
     */
    public enum CMD_CHANNEL_TYPE
    {
        C2S_REQUEST,
        C2S_RESPONSE,
        S2C_REQUEST,
        S2C_RESPONSE
    }

    /**
     * Stored by ordinal in serverType (NULL=0, APP=1, INFO=2). sendCmd reads it only for MULTI
     * rooms.
     */
    public enum SERVER_TYPE
    {
        NULL,
        APP,
        INFO
    }

    /**
     * Stored by ordinal in roomType (NULL=0, PAIR=1, MULTI=2). A NULL room makes sendCmd do
     * nothing.
     */
    public enum ROOM_TYPE
    {
        NULL,
        PAIR,
        MULTI
    }

    /**
     * These five callbacks are implemented natively. Within this class they are called only from
     * Runnables posted by the *Java wrappers.
     */
    public native void onInit(int retCode, long selfTinyId);

    public native void onUninit(int retCode);

    public native void onRecvCmd(int retCode, CmdOperInfo cmdOpetInfo);

    public native void onOpenId2TinyId(int retCode, IdOperInfo idOperInfo);

    public native void onTinyId2OpenId(int retCode, IdOperInfo idOperInfo);

    private void onInitJava(final int retCode, final long selfTinyId)
    {
        final int retCodeTmp = retCode;
        final long selfTinyIdTmp = selfTinyId;
        // The native callback runs later from the posted task, so init returns before onInit
        // fires.
        AVUILoopProxy.postTaskToMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                onInit(retCodeTmp, selfTinyIdTmp);
            }
        });
    }

    private void onUninitJava(final int retCode)
    {
        final int retCodeTmp = retCode;
        AVUILoopProxy.postTaskToMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                onUninit(retCodeTmp);
            }
        });
    }

    private void onRecvCmdJava(int retCode, CmdOperInfo cmdOperInfo)
    {
        // The Runnable keeps a reference to the same CmdOperInfo object, not a copy, so the caller
        // must not reuse it after this call.
        final int retCodeTmp = retCode;
        final CmdOperInfo cmdOperInfoTmp = cmdOperInfo;
        AVUILoopProxy.postTaskToMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                onRecvCmd(retCodeTmp, cmdOperInfoTmp);
            }
        });
    }

    public void onOpenId2TinyIdJava(final int retCode, final IdOperInfo idOperInfo)
    {
        final int retCodeTmp = retCode;
        final IdOperInfo idOperInfoTmp = idOperInfo;
        AVUILoopProxy.postTaskToMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                // Every IdOperInfo built in this class has non-null arrays, which are empty on
                // failure, so the count logged is 0 in that case.
                Log.i(LOGTAG, "onOpenId2TinyIdJava. retCode = " + retCodeTmp + ", count = " + idOperInfoTmp.identifierList.length);
                for (int index = 0; index < idOperInfoTmp.identifierList.length; ++index)
                {
                    Log.i(LOGTAG, "onOpenId2TinyIdJava. retCode = " + retCodeTmp + ", openId = " + idOperInfoTmp.identifierList[index] +
                            ", tinyId = " + idOperInfoTmp.tinyIdList[index]);
                }

                onOpenId2TinyId(retCodeTmp, idOperInfoTmp);
            }
        });
    }

    public void onTinyId2OpenIdJava(final int retCode, final IdOperInfo idOperInfo)
    {
        final int retCodeTmp = retCode;
        final IdOperInfo idOperInfoTmp = idOperInfo;
        AVUILoopProxy.postTaskToMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                // The null check guards only the logging. onTinyId2OpenId still receives the same
                // object, even when it is null.
                if (idOperInfoTmp != null && idOperInfoTmp.identifierList != null)
                {
                    Log.i(LOGTAG, "onTinyId2OpenIdJava. retCode = " + retCodeTmp + ", count = " + idOperInfoTmp.identifierList.length);
                    for (int index = 0; index < idOperInfoTmp.identifierList.length; ++index)
                    {
                        Log.i(LOGTAG, "onTinyId2OpenIdJava. retCode = " + retCodeTmp + ", openId = " + idOperInfoTmp.identifierList[index] +
                                ", tinyId = " + idOperInfoTmp.tinyIdList[index]);
                    }
                }

                onTinyId2OpenId(retCodeTmp, idOperInfoTmp);
            }
        });
    }

    /**
     * Only logs the send outcome. The server's reply reaches the CallbackC2SResponePair registered
     * in sendCmd, not this listener.
     */
    public class CallbackC2SRequestPair implements IMReqListener
    {
        public void onSucc()
        {
            Log.i(LOGTAG, "send c2s req successfully.");
        }

        public void onError(IMError code, String errInfo)
        {
            Log.e(LOGTAG, "send c2s req failed.");
        }
    }

    /**
     * Registered in init as the push listener, it turns every server-initiated command into a
     * CmdOperInfo with seq 0, channel S2C_REQUEST (2) and room PAIR (1).
     */
    public class CallbackS2CRequestPair implements IMPushListener
    {
        public void onRecv(byte[] cmdBuf)
        {
            Log.i(LOGTAG, "recv s2c req successfully.");
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = 0;
            cmdOperInfo.cmdBuf = cmdBuf;
            cmdOperInfo.len = cmdBuf.length;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.S2C_REQUEST.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.PAIR.ordinal();
            onRecvCmdJava(AV_OK, cmdOperInfo);
        }

        public void onError(IMError code, String desc)
        {
            Log.e(LOGTAG, "recv s2c req failed.");
            // For example, IMError.TIMEOUT gives 6021 and any other error gives 6020.
            int retCode = (code == IMError.TIMEOUT ? AV_ERR_IMSDK_TIMEOUT : AV_ERR_IMSDK_FAILED);
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = 0;
            // Error reports carry no buffer and a len of 0, so native code must check retCode
            // before reading the data.
            cmdOperInfo.cmdBuf = null;
            cmdOperInfo.len = 0;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.S2C_REQUEST.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.PAIR.ordinal();
            onRecvCmdJava(retCode, cmdOperInfo);
        }
    }

    /**
     * Only logs whether the reply to a server push was sent. Nothing is forwarded to native code.
     */
    public class CallbackS2CResponePair implements IMReqListener
    {
        public void onSucc()
        {
            Log.i(LOGTAG, "send s2c rsp successfully.");
        }

        public void onError(IMError code, String errInfo)
        {
            Log.e(LOGTAG, "send s2c rsp failed.");
        }
    }

    /**
     * Holds the seq of the request it was created for and copies it into every report, tagged
     * C2S_RESPONSE (1) and PAIR (1).
     */
    public class CallbackC2SResponePair implements IMPushListener
    {
        short mSeq;
        public CallbackC2SResponePair(short seq)
        {
            mSeq = seq;
        }

        public void onRecv(byte[] cmdBuf)
        {
            Log.i(LOGTAG, "recv c2s rsp successfully.");
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = mSeq;
            cmdOperInfo.cmdBuf = cmdBuf;
            cmdOperInfo.len = cmdBuf.length;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.C2S_RESPONSE.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.PAIR.ordinal();
            onRecvCmdJava(AV_OK, cmdOperInfo);
        }

        public void onError(IMError code, String desc)
        {
            Log.e(LOGTAG, "recv c2s rsp failed.");
            int retCode = (code == IMError.TIMEOUT ? AV_ERR_IMSDK_TIMEOUT : AV_ERR_IMSDK_FAILED);
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = mSeq;
            cmdOperInfo.cmdBuf = null;
            cmdOperInfo.len = 0;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.C2S_RESPONSE.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.PAIR.ordinal();
            onRecvCmdJava(retCode, cmdOperInfo);
        }
    }

    /**
     * The multi-room form of the response listener. IMCmdListener delivers the reply buffer in
     * onSucc, and each report is tagged C2S_RESPONSE (1), MULTI (2) and the stored seq.
     */
    public class CallbackC2SResponeMulti implements IMCmdListener
    {
        short mSeq;
        public CallbackC2SResponeMulti(short seq)
        {
            mSeq = seq;
        }

        public void onSucc(byte[] cmdBuf)
        {
            Log.i(LOGTAG, "recv c2s rsp successfully.");
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = mSeq;
            cmdOperInfo.cmdBuf = cmdBuf;
            cmdOperInfo.len = cmdBuf.length;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.C2S_RESPONSE.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.MULTI.ordinal();
            onRecvCmdJava(AV_OK, cmdOperInfo);
        }

        public void onError(IMError code, String errInfo)
        {
            Log.e(LOGTAG, "send c2s req failed. errInfo = " + errInfo);
            int retCode = (code == IMError.TIMEOUT ? AV_ERR_IMSDK_TIMEOUT : AV_ERR_IMSDK_FAILED);
            CmdOperInfo cmdOperInfo = new CmdOperInfo();
            cmdOperInfo.seq = mSeq;
            cmdOperInfo.cmdBuf = null;
            cmdOperInfo.len = 0;
            cmdOperInfo.cmdChannelType = CMD_CHANNEL_TYPE.C2S_RESPONSE.ordinal();
            cmdOperInfo.roomType = ROOM_TYPE.MULTI.ordinal();
            onRecvCmdJava(retCode, cmdOperInfo);
        }
    }

    /**
     * Reports id conversion results under the seq of the request that created it.
     * identifierList[i] and tinyIdList[i] come from the same IMUserId, so the two arrays stay
     * index-aligned.
     */
    public class CallbackOpenId2TinyId implements IMUserIdListener
    {
        short mSeq;
        public CallbackOpenId2TinyId(short seq)
        {
            mSeq = seq;
        }

        public void onSucc(List iMUserIdList)
        {
            // This is an unchecked assignment from a raw List. An element that is not an IMUserId
            // would fail only at get().
            List<IMUserId> userIdList = iMUserIdList;
            if (userIdList.size() > 0)
            {
                Log.i(LOGTAG, "on openId2TinyId successfully.");
                int count = userIdList.size();
                IdOperInfo idOperInfo = new IdOperInfo();
                idOperInfo.seq = mSeq;
                idOperInfo.identifierList = new String[count];
                idOperInfo.tinyIdList = new long[count];
                for (int index = 0; index < count; ++index)
                {
                    IMUserId iMUserId = userIdList.get(index);
                    idOperInfo.identifierList[index] = iMUserId.getOpenId();
                    idOperInfo.tinyIdList[index] = iMUserId.getTinyId();
                }
                onOpenId2TinyIdJava(AV_OK, idOperInfo);
            }
            else
            {
                // A success callback with an empty list is still reported as a failure: retCode
                // 6020 with two empty arrays.
                Log.e(LOGTAG, "on openId2TinyId failed. userIdList.size() = " + userIdList.size());
                int retCode = AV_ERR_IMSDK_FAILED;
                IdOperInfo idOperInfo = new IdOperInfo();
                idOperInfo.seq = mSeq;
                idOperInfo.identifierList = new String[0];
                idOperInfo.tinyIdList = new long[0];
                onOpenId2TinyIdJava(retCode, idOperInfo);
            }
        }

        public void onError(IMError code, String errInfo)
        {
            Log.e(LOGTAG, "on openId2TinyId failed. errInfo = " + errInfo);
            int retCode = (code == IMError.TIMEOUT ? AV_ERR_IMSDK_TIMEOUT : AV_ERR_IMSDK_FAILED);
            IdOperInfo idOperInfo = new IdOperInfo();
            idOperInfo.seq = mSeq;
            idOperInfo.identifierList = new String[0];
            idOperInfo.tinyIdList = new long[0];
            onOpenId2TinyIdJava(retCode, idOperInfo);
        }
    }

    /**
     * Same as CallbackOpenId2TinyId, but its results go through onTinyId2OpenIdJava.
     */
    public class CallbackTinyId2OpenId implements IMUserIdListener
    {
        short mSeq;
        public CallbackTinyId2OpenId(short seq)
        {
            mSeq = seq;
        }

        public void onSucc(List iMUserIdList)
        {
            Log.i(LOGTAG, "on tinyId2OpenId successfully.");
            List<IMUserId> userIdList = iMUserIdList;

            // An empty result list is treated as failure with code 6020, matching the openId path.
            if (userIdList.size() > 0)
            {
                int count = userIdList.size();
                IdOperInfo idOperInfo = new IdOperInfo();
                idOperInfo.seq = mSeq;
                idOperInfo.identifierList = new String[count];
                idOperInfo.tinyIdList = new long[count];
                for (int index = 0; index < count; ++index)
                {
                    IMUserId iMUserId = userIdList.get(index);
                    idOperInfo.identifierList[index] = iMUserId.getOpenId();
                    idOperInfo.tinyIdList[index] = iMUserId.getTinyId();
                }
                onTinyId2OpenIdJava(AV_OK, idOperInfo);
            }
            else
            {
                Log.e(LOGTAG, "on tinyId2OpenId failed. userIdList.size() = " + userIdList.size());
                int retCode = AV_ERR_IMSDK_FAILED;
                IdOperInfo idOperInfo = new IdOperInfo();
                idOperInfo.seq = mSeq;
                idOperInfo.identifierList = new String[0];
                idOperInfo.tinyIdList = new long[0];
                onTinyId2OpenIdJava(retCode, idOperInfo);
            }
        }

        public void onError(IMError code, String errInfo)
        {
            Log.e(LOGTAG, "on tinyId2OpenId failed. errInfo = " + errInfo);
            int retCode = (code == IMError.TIMEOUT ? AV_ERR_IMSDK_TIMEOUT : AV_ERR_IMSDK_FAILED);
            IdOperInfo idOperInfo = new IdOperInfo();
            idOperInfo.seq = mSeq;
            idOperInfo.identifierList = new String[0];
            idOperInfo.tinyIdList = new long[0];
            onTinyId2OpenIdJava(retCode, idOperInfo);
        }
    }

    /**
     * Carries one command in either direction. relationId is passed to the pair-room send calls,
     * len is set to cmdBuf.length on receive and only logged on send, and seq is 0 for server
     * pushes. Its constructor is package-private, so Java code outside com.tencent.av.sdk cannot
     * create one.
     */
    public static class CmdOperInfo
    {
        public short seq = 0;
        public int curRetryCount = 0;
        public long relationId = 0;
        public int len = 0;
        public int cmdChannelType = 0;
        public int serverType = 0;
        public int roomType = 0;
        public byte[] cmdBuf;

        CmdOperInfo()
        {

        }
    }

    /**
     * Carries a batch of id conversions. In every instance this class builds, identifierList and
     * tinyIdList have equal length.
     */
    public static class IdOperInfo
    {
        public short seq = 0;
        int curRetryCount = 0;
        public String[] identifierList;
        public long[] tinyIdList;

        IdOperInfo()
        {

        }
    }

    public AVMSFNetwork()
    {
        nativeObj = 0;
    }

    /**
     * Because 0 marks the value as unset, a tiny id of 0 from the SDK is fetched again on every
     * call rather than cached.
     */
    public long getTinyId()
    {
        if (m_tinyId == 0)
        {
            m_tinyId = IMSdkInt.get().getTinyId();
        }
        Log.i(LOGTAG, "getTinyId. , m_tinyId = " + m_tinyId);
        return m_tinyId;
    }

    /**
     * config must be non-null, since its fields are read in the log line. The steps run in order:
     * store config, create the shared listeners, register the push listener, then post onInit with
     * AV_OK and the current tiny id. AV_OK is always reported here.
     */
    public void init(Context context, AVContext.Config config)
    {
        Log.i(LOGTAG, "init. , context = " + context + ", accountType = " + config.accountType +
                ", AppIdAt3rd = " + config.appIdAt3rd + ", identifier = " + config.identifier +
                ", sdkAppId = " + config.sdkAppId);
        mConfig = config;
        mCallbackC2SRequestPair = new CallbackC2SRequestPair();
        mCallbackS2CRequestPair = new CallbackS2CRequestPair();
        mCallbackS2CResponePair = new CallbackS2CResponePair();
        IMSdkInt.get().setSharpSvrPushListener(mCallbackS2CRequestPair);
        onInitJava(AV_OK, getTinyId());
    }

    /**
     * Only posts onUninit with AV_OK. The push listener, listeners and config set by init are left
     * in place.
     */
    public void uninit()
    {
        Log.i(LOGTAG, "uninit.");
        onUninitJava(AV_OK);
    }

    /**
     * Dispatches on roomType, then on the channel or server type. For example, roomType 2 with
     * serverType 1 goes to requestMultiVideoApp. A MULTI room with any other server type, or a
     * NULL room, sends nothing and logs nothing.
     */
    public void sendCmd(CmdOperInfo cmdOperInfo)
    {
        Log.i(LOGTAG, "sendCmd. relationId = " + cmdOperInfo.relationId +
                ", len = " + cmdOperInfo.len +
                ", cmdChannelType = " + cmdOperInfo.cmdChannelType +
                ", serverType = " + cmdOperInfo.serverType +
                ", roomType = " + cmdOperInfo.roomType);

        if (cmdOperInfo.roomType == ROOM_TYPE.PAIR.ordinal())
        {
            if (cmdOperInfo.cmdChannelType == CMD_CHANNEL_TYPE.C2S_REQUEST.ordinal())
            {
                CallbackC2SResponePair callbackC2SResponePair = new CallbackC2SResponePair(cmdOperInfo.seq);
                // The response listener carrying this seq is set before the request goes out, so
                // it is already registered when the reply arrives.
                IMSdkInt.get().setSharpSvrRspListener(callbackC2SResponePair);
                IMSdkInt.get().requestSharpSvr(cmdOperInfo.relationId, cmdOperInfo.cmdBuf, mCallbackC2SRequestPair);
            }
            else if (cmdOperInfo.cmdChannelType == CMD_CHANNEL_TYPE.S2C_RESPONSE.ordinal())
            {
                // Replies to a server push under the same relationId. The outcome is only logged
                // by the shared listener.
                IMSdkInt.get().responseSharpSvr(cmdOperInfo.relationId, cmdOperInfo.cmdBuf, mCallbackS2CResponePair);
            }
            else
            {
                // Only C2S_REQUEST and S2C_RESPONSE can be sent in a pair room. The other channels
                // are log-only here.
                Log.e(LOGTAG, "send. cmd type error.");
            }
        }
        else if (cmdOperInfo.roomType == ROOM_TYPE.MULTI.ordinal())
        {
            if (cmdOperInfo.serverType == SERVER_TYPE.APP.ordinal())
            {
                CallbackC2SResponeMulti callbackC2SResponeMulti = new CallbackC2SResponeMulti(cmdOperInfo.seq);
                IMSdkInt.get().requestMultiVideoApp(cmdOperInfo.cmdBuf, callbackC2SResponeMulti);
            }
            else if (cmdOperInfo.serverType == SERVER_TYPE.INFO.ordinal())
            {
                CallbackC2SResponeMulti callbackC2SResponeMulti = new CallbackC2SResponeMulti(cmdOperInfo.seq);
                IMSdkInt.get().requestMultiVideoInfo(cmdOperInfo.cmdBuf, callbackC2SResponeMulti);
            }
        }
    }

    /**
     * Each identifier is wrapped with the account type and app id from mConfig. appIdAt3rd must be
     * numeric, or Integer.parseInt throws before any request is made.
     */
    public void openId2TinyId(IdOperInfo idOperInfo)
    {
        int count = idOperInfo.identifierList.length;
        Log.i(LOGTAG, "OpenId2TinyId count = " + count);
        ArrayList<IMUserId> iMUserIdList = new ArrayList<IMUserId>();
        for (int index = 0; index < count; ++index)
        {
            IMUserId iMUserId = new IMUserId();
            iMUserId.setUidType(mConfig.accountType);
            iMUserId.setUserAppId(Integer.parseInt(mConfig.appIdAt3rd));
            iMUserId.setUserId(idOperInfo.identifierList[index]);
            iMUserIdList.add(iMUserId);
            Log.i(LOGTAG, "OpenId2TinyId openId = " + idOperInfo.identifierList[index]);
        }

        // The result arrives later through CallbackOpenId2TinyId, under the same seq as this
        // request.
        CallbackOpenId2TinyId callback = new CallbackOpenId2TinyId(idOperInfo.seq);
        IMSdkInt.get().userIdToTinyId(iMUserIdList, callback);
    }

    /**
     * Boxes each tiny id into a Long list for the SDK. The result comes back through
     * CallbackTinyId2OpenId with this request's seq.
     */
    public void tinyId2OpenId(IdOperInfo idOperInfo)
    {
        int count = idOperInfo.tinyIdList.length;
        Log.i(LOGTAG, "TinyId2OpenId count = " + count);
        ArrayList<Long> iMTinyIdList = new ArrayList<Long>();
        for (int index = 0; index < count; ++index)
        {
            iMTinyIdList.add(idOperInfo.tinyIdList[index]);
            Log.i(LOGTAG, "TinyId2OpenId tinyId = " + idOperInfo.tinyIdList[index]);
        }

        CallbackTinyId2OpenId callback = new CallbackTinyId2OpenId(idOperInfo.seq);
        IMSdkInt.get().tinyIdToUserId(iMTinyIdList, callback);
    }
}
