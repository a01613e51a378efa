package com.fenriza.jingchang.me.mycamera.bean.response;

/**
 * 摄像头的应答: the same shape as the request, {"command":"...","parameter":{...}}, read by Gson
 * in X6HttpClientTask. Either field stays null when its key is missing.
 */
public class X6ResponseBean {

	private String command;

	private Parameter parameter;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
