/*
 * Common response envelope: a result flag, code, messages, tag, target, server time and method
 * name. getInstanceFromJson builds one from a JSON string, filling only the keys present, and uses
 * the initial code of -1000 as a marker that no code arrived, returning null in that case.
 */
package com.fenriza.jingchang.common.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基础实体类
 */
public class RespondInitial implements Serializable {

    /**
     * 返回码，-1000 表示未解析到
     */
    private int code = -1000;
    /**
     * 返回内容
     */
    private String msg;
    /**
     * 标签
     */
    private String tag;
    /**
     * target is filled only by the JSON parser or its setter; the six-argument constructor leaves
     * it null, as it does time.
     */
    private String target;
    /**
     * 服务器响应时间
     */
    private String time;
    /**
     * 错误返回消息
     */
    private String errorMsg;
    /**
     * true  或者false
     */
    private boolean res;
    /**
     * 请求方法名
     */
    private String func;

    public RespondInitial() {
    }

    /**
     * Sets six fields directly; passing -1000 as code yields an object that the parser would have
     * discarded.
     */
    public RespondInitial(boolean res, String func, int code, String msg,
                          String errorMsg, String tag) {
        super();
        this.func = func;
        this.res = res;
        this.code = code;
        this.msg = msg;
        this.errorMsg = errorMsg;
        this.tag = tag;
    }

    public static RespondInitial getInstanceFromJson(String content) {
        RespondInitial baseEntity = null;
        try {
            // Input that cannot be parsed as a JSON object throws here, before baseEntity is
            // created, so the method returns null.
            JSONObject jsonObject = new JSONObject(content);
            baseEntity = new RespondInitial();
            if (jsonObject.has("res")) {
                // getBoolean and getInt throw when a present value cannot be read as that type;
                // the catch then keeps whichever fields were already copied.
                baseEntity.setRes(jsonObject.getBoolean("res"));
            }
            if (jsonObject.has("func")) {
                baseEntity.setFunc(jsonObject.getString("func"));
            }
            if (jsonObject.has("code")) {
                baseEntity.setCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("msg")) {
                baseEntity.setMsg(jsonObject.getString("msg"));
            }
            if (jsonObject.has("errorMsg")) {
                baseEntity.setErrorMsg(jsonObject.getString("errorMsg"));
            }
            if (jsonObject.has("tag")) {
                baseEntity.setTag(jsonObject.getString("tag"));
            }
            if (jsonObject.has("target")) {
                baseEntity.setTarget(jsonObject.getString("target"));
            }
            if (jsonObject.has("time")) {
                baseEntity.setTime(jsonObject.getString("time"));
            }
        } catch (Exception e) {
            // Exceptions are only printed; a partly filled object still reaches the code check
            // below.
            e.printStackTrace();
        }
        if (baseEntity != null) {
            // Example: {"res":true,"msg":"ok"} leaves code at -1000 and returns null, while
            // {"code":0} returns an object with res false and code 0.
            if (baseEntity.getCode() == -1000) {
                baseEntity = null;
            }
        }
        return baseEntity;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public boolean isRes() {
        return res;
    }

    public void setRes(boolean res) {
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "RespondInitial [code=" + code + ", msg=" + msg + ", tag="
                + tag + ", target=" + target + ", time=" + time
                + ", errorMsg=" + errorMsg + ", res=" + res + ", func=" + func
                + "]";
    }

}
