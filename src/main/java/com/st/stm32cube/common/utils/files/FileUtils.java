package com.st.stm32cube.common.utils.files;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FileUtils {

	/**
	 * Find a file in a container or in any folder below it.
	 * 
	 * @param container the container to search
	 * @param fileName the name of the file
	 * @return the first file of that name, or null if none is found
	 * @throws CoreException when the members of a container cannot be read
	 */
	public static IFile findFileRecursively(IContainer container, String fileName) throws CoreException {
		// Depth-first in the order members() returns, so with duplicate names the first hit is not
		// always the shallowest.
		for (IResource member : container.members()) {
			if (member instanceof IFile && member.getName().equals(fileName)) {
				return (IFile) member;
			}
			// A subfolder listed before a matching file is searched first and can win.
			if (member instanceof IContainer) {
				IFile file = findFileRecursively((IContainer) member, fileName);
				if (file != null) {
					return file;
				}
			}
		}
		return null;
	}
}
