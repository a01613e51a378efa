/*
 * Declares integer event codes in two ranges: 0x0000 to 0x000D for server connection, stream and
 * playback states, and values from 0x1001 up for local disk, snapshot, recording, data wait,
 * merge, activity and network conditions.
 */
package com.fenriza.jingchang.basemedia;

public class E_Event_Code {
	public static final int E_Event_Code_Null = 0x0000;
	public static final int E_Event_Code_Server_Connect_Processing = 0x0001;
	public static final int E_Event_Code_Server_Connect_Timeout = 0x0002;
	public static final int E_Event_Code_Server_Connect_Succeed = 0x0003;
	public static final int E_Event_Code_Server_Connect_Failed = 0x0004;
	public static final int E_Event_Code_Server_Password = 0x0005;
	public static final int E_Event_Code_Server_User_Limited = 0x0006;
	public static final int E_Event_Code_Server_StreamID = 0x0007;
	public static final int E_Event_Code_Server_VideoLost = 0x0008;
	public static final int E_Event_Code_Server_ID = 0x0009;
	public static final int E_Event_Code_Server_OffLine = 0x000A;
	public static final int E_Event_Code_Server_ConnectStreamFailure = 0x000B;
	public static final int E_Event_Code_Server_InvalidUrl = 0x000C;
	/**
	 * 0x000D is 13 in decimal. EventCallback parses the XML event text as a decimal number, so the
	 * text "13" gives a message what equal to this constant.
	 */
	public static final int E_Event_Code_PlayComplete = 0x000D;
	
	/**
	 * This range starts at 0x1001 (4097). 0x1005 is declared after 0x1006, and 0x1007 has no
	 * constant, so compare against each name rather than assume an unbroken run of values.
	 */
	public static final int E_Event_Code_Local_Disk_Full = 0x1001;
	public static final int E_Event_Code_Snapshot_Successd = 0x1002;
	public static final int E_Event_Code_Snapshot_Failure = 0x1003;
	public static final int E_Event_Code_Record_Finished = 0x1004;
	public static final int E_Event_Code_CancelWaitData = 0x1006;
	public static final int E_Event_Code_WaitData = 0x1005;
	public static final int E_Event_Code_Merge_Failed = 0x1008;
	public static final int E_Event_Code_Merge_Succeed = 0x1009;
	
	public static final int E_Event_Code_Active_Alive_Error = 0x1010;
	public static final int E_Event_Code_Active_Push_Error = 0x1011;
	public static final int E_Event_Code_Active_Pull_Error = 0x1012;
	public static final int E_Event_Code_Active_Play_Error = 0x1013;
	public static final int E_Event_Code_Net_NotSuitForLive = 0x1014;

}
