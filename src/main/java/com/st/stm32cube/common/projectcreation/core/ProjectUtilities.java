package com.st.stm32cube.common.projectcreation.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Static helpers only; these classes hold no state.
 */
public class ProjectUtilities {

	/**
	 * Tell whether the project has the given nature.
	 * 
	 * @param project the project
	 * @param natureId the nature identifier
	 * @return true when the project has that nature
	 * @throws CoreException when the project is closed or does not exist
	 */
	public static boolean hasProjectNature(IProject project, String natureId) throws CoreException {
		// A null project throws NullPointerException here rather than returning false.
		return project.hasNature(natureId);
	}
}
