/*
 * Command-line demo that imports a project folder into an in-process workspace, prints the four
 * repository paths the generator finds, then runs generate and prints each folder it returns. The
 * workspace is stopped in finally, so it shuts down even when the import or argument parsing
 * fails.
 */
package com.st.stm32cube.ide.mcu.projecttree.core;

import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Example: lays out the project in a folder holding a .project file.
 * Arguments: the folder, Executable or StaticLibrary, and an optional core mode (Secure or NonSecure).
 */
public class TreeExample {

	public static void main(String[] args) throws Exception {
		try {
			IProject project = EclipseWorkspace.importProject(new File(args[0]).getAbsoluteFile());
			BuildSetupUtilities.BuildType type = BuildSetupUtilities.BuildType.valueOf(args[1]);
			// Leaving out the third argument passes a null core mode, which the tests show drops
			// the Startup folder.
			CpuCoreMode coreMode = args.length > 2 ? CpuCoreMode.valueOf(args[2]) : null;
			IMxUProjectTreeGenerator generator = new MxUProjectTreeGeneratorAbstract(project, null) {};
			System.out.println("sources:     " + generator.getSourcesRepository());
			System.out.println("includes:    " + generator.getIncludesRepository());
			System.out.println("startup:     " + generator.getStartupRepository());
			System.out.println("application: " + generator.getApplicationRepository());
			for (IFolder folder : generator.generate(type, coreMode, new NullProgressMonitor())) {
				System.out.println("generated:   " + folder.getProjectRelativePath());
			}
		} finally {
			EclipseWorkspace.stop();
		}
	}
}
