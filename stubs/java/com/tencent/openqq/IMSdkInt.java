/*
 * Stand-in for the Tencent openqq IM SDK's com.tencent.openqq.IMSdkInt: here an in-process IM
 * service. It keeps the current user and gives every user id a tiny id (in both directions), and
 * relays the commands of a pair room between its two ends, both of which are this process:
 * a request (requestSharpSvr) is acknowledged and reaches the push listener, and the answer to
 * that push (responseSharpSvr) reaches the response listener set for the request. No multi-video
 * server is behind it, so requestMultiVideoApp / requestMultiVideoInfo answer IMError.FAILED.
 * Every listener is called on the main thread, after the call that started it has returned.
 */
package com.tencent.openqq;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMSdkInt {

    private static IMSdkInt instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, IMUserId> mIdsByKey = new HashMap<String, IMUserId>();
    private final Map<Long, IMUserId> mIdsByTinyId = new HashMap<Long, IMUserId>();
    private long mNextTinyId = 10001;
    private IMUserId mSelf;
    private IMPushListener mPushListener;
    private IMPushListener mRspListener;

    public static synchronized IMSdkInt get() {
        if (instance == null) {
            instance = new IMSdkInt();
        }
        return instance;
    }

    /**
     * Makes userId the current user (the one logged in to the service).
     */
    public synchronized void setUserId(IMUserId userId) {
        mSelf = userId == null ? null : register(userId);
    }

    /** The current user's tiny id, 0 while no user is set. */
    public synchronized long getTinyId() {
        return mSelf == null ? 0 : mSelf.getTinyId();
    }

    /** Receives the requests the pair room's other end sends to this client. */
    public synchronized void setSharpSvrPushListener(IMPushListener listener) {
        mPushListener = listener;
    }

    /** Receives the answer to the next request this client sends. */
    public synchronized void setSharpSvrRspListener(IMPushListener listener) {
        mRspListener = listener;
    }

    public void requestSharpSvr(final long relationId, final byte[] cmdBuf, final IMReqListener listener) {
        final IMPushListener push;
        final IMPushListener rsp;
        synchronized (this) {
            push = mPushListener;
            rsp = mRspListener;
            if (push == null) {
                mRspListener = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cmdBuf == null) {
                    if (listener != null) {
                        listener.onError(IMError.FAILED, "empty command");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSucc();
                }
                if (push != null) {
                    push.onRecv(cmdBuf);
                } else if (rsp != null) {
                    rsp.onError(IMError.TIMEOUT, "nobody in relation " + relationId + " answered");
                }
            }
        });
    }

    public void responseSharpSvr(long relationId, final byte[] cmdBuf, final IMReqListener listener) {
        final IMPushListener rsp;
        synchronized (this) {
            rsp = mRspListener;
            mRspListener = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (rsp == null || cmdBuf == null) {
                    if (listener != null) {
                        listener.onError(IMError.FAILED, cmdBuf == null ? "empty command" : "no request to answer");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSucc();
                }
                rsp.onRecv(cmdBuf);
            }
        });
    }

    public void requestMultiVideoApp(byte[] cmdBuf, IMCmdListener listener) {
        noMultiVideoServer(listener);
    }

    public void requestMultiVideoInfo(byte[] cmdBuf, IMCmdListener listener) {
        noMultiVideoServer(listener);
    }

    private void noMultiVideoServer(final IMCmdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(IMError.FAILED, "no multi-video server");
                }
            }
        });
    }

    /**
     * Answers the given users with their tiny ids set, in the same order.
     */
    public void userIdToTinyId(List<IMUserId> userIds, final IMUserIdListener listener) {
        final List<IMUserId> result = new ArrayList<IMUserId>();
        synchronized (this) {
            for (IMUserId userId : userIds) {
                result.add(register(userId).copy());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSucc(result);
            }
        });
    }

    /**
     * Answers the users of the given tiny ids, in the same order; unknown tiny ids are left out.
     */
    public void tinyIdToUserId(List<Long> tinyIds, final IMUserIdListener listener) {
        final List<IMUserId> result = new ArrayList<IMUserId>();
        synchronized (this) {
            for (Long tinyId : tinyIds) {
                IMUserId userId = mIdsByTinyId.get(tinyId);
                if (userId != null) {
                    result.add(userId.copy());
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSucc(result);
            }
        });
    }

    /** The stored user for userId's key, given a new tiny id the first time. */
    private IMUserId register(IMUserId userId) {
        IMUserId known = mIdsByKey.get(userId.key());
        if (known == null) {
            known = userId.copy();
            known.setTinyId(mNextTinyId++);
            mIdsByKey.put(known.key(), known);
            mIdsByTinyId.put(known.getTinyId(), known);
        }
        return known;
    }

    private void post(Runnable task) {
        mHandler.post(task);
    }
}
