package com.st.stm32cube.ide.mcu.productdb.core;

/**
 * The target device of a project.
 */
public interface ITargetObject {
}
