/*
 * Maps a transmit-power byte from a beacon advertisement to one of eight levels, or to
 * POWER_LEVEL_FALSE when the byte is out of range.
 */
package com.altetor.sdk.helper;

/**
 * Beacon广播包头中的发射功率等级，由广播数据的一个字节解析
 */
public enum TxPowerLevel {
	POWER_LEVEL_FALSE,
	POWER_LEVEL_0,
	POWER_LEVEL_1,
	POWER_LEVEL_2,
	POWER_LEVEL_3,
	POWER_LEVEL_4,
	POWER_LEVEL_5,
	POWER_LEVEL_6,
	POWER_LEVEL_7;

	/**
	 * 解析发射功率字节：0~7为功率等级，其余值返回POWER_LEVEL_FALSE
	 */
	public static TxPowerLevel parse(byte value) {
		// Masking reads the byte as unsigned, so 0xFF becomes 255 and goes to POWER_LEVEL_FALSE
		// instead of giving a negative index.
		int level = value & 0xff;
		if (level > 7) {
			return POWER_LEVEL_FALSE;
		}
		// The index is shifted by one because POWER_LEVEL_FALSE is declared first: byte 3 gives
		// index 4, which is POWER_LEVEL_3.
		return values()[level + 1];
	}
}
