package com.fenriza.jingchang.me.mycamera.bean.request;

/*************************************************************************************************
 * 摄像头请求: Gson posts it as {"command":"100009","parameter":{...}}; the command codes are in
 * X6CommandCode.
 */

public class X6RequestBean {

	private String command;

	/**
	 * Made with the bean, so X6RequestProtocl can fill it straight away.
	 */
	private Parameter parameter = new Parameter();

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Parameter getParameter() {
		return parameter;
	}
}
