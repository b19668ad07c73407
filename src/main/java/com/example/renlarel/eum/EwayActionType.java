/*
 * Liveness actions; RenlaRel sends each one's ordinal, SHAKE 0 through NOD 3.
 */
package com.example.renlarel.eum;

/**
 * 判断动态活体的类型
 */
public enum EwayActionType {
	SHAKE,
	BLINK,
	OPEN_MOUTH,
	NOD
}
