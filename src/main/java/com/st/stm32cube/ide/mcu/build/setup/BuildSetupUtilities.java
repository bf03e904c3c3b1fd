package com.st.stm32cube.ide.mcu.build.setup;

public class BuildSetupUtilities {

	/** The kind of build: startup files are made only for an executable. */
	public enum BuildType {
		Executable,
		/**
		 * TreeExample reads this name with valueOf, so renaming changes its accepted argument.
		 */
		StaticLibrary
	}
}
