/*
 * Declares the one beacon dark level, DARK_LEVEL_FALSE, that the code can hold.
 */
package com.altetor.sdk.helper;

/**
 * Beacon的暗光等级
 */
public enum DarkLevel {
	DARK_LEVEL_FALSE
}
