/*
 * Core modes handed to tree generation; the tests pass Secure, or null for no mode.
 */
package com.st.stm32cube.ide.mcu.targetadapter.core;

public enum CpuCoreMode {
	Secure,
	NonSecure
}
