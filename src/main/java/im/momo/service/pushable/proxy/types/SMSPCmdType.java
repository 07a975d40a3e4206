/*
 * Lists command codes as 16-bit values, each constant carrying its code, which getType returns.
 */
package im.momo.service.pushable.proxy.types;

public enum SMSPCmdType {
	SMSP_UNKNOWN((short) 0x0000),
	
	// 系统级通道操作
	SMSP_SYS_CON_INIT((short) 0x0001),
	/**
	 * Each acknowledgement code is its request code plus one, for example 0x0401 to 0x0402 and
	 * 0x30F1 to 0x30F2.
	 */
	SMSP_SYS_CON_INIT_ACK((short) 0x0002),
	SMSP_SYS_CON_HEARTBEAT((short) 0x0011),
	SMSP_SYS_CON_SETTING((short) 0x0021),
	SMSP_SYS_CON_EXIT((short) 0x00F1),
	//应用级通道操作
	SMSP_SYS_APP_SUBSCRIBE((short) 0x0401),
	SMSP_SYS_APP_SUBSCRIBE_ACK((short) 0x0402),
	SMSP_SYS_APP_UNSUBSCRIBE((short) 0x0411),
	SMSP_SYS_APP_UNSUBSCRIBE_ACK((short) 0x0412),
	//系统升级通知
	SMSP_S2C_SYS_UPGRADE((short) 0x2001),

	//C->C信息(Messaging)
	SMSP_C2C_MSG_SUBMIT((short) 0x3001),
	SMSP_C2C_MSG_SUBMIT_ACK((short) 0x3002),
	SMSP_C2C_MSG_DELIVER((short) 0x30F1),
	SMSP_C2C_MSG_DELIVER_ACK((short) 0x30F2);

	private final short	type;

	/**
	 * Takes an int and narrows it to short; every constant passes a short literal, so no code is
	 * truncated.
	 */
	private SMSPCmdType (int type) {
		this.type = (short) type;
	}

	public short getType() {
		return type;
	}
}
