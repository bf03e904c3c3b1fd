package com.st.stm32cube.ide.mcu.projecttree.core;

import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;

import java.io.File;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Lays out and locates the folders of an embedded C/C++ project.
 */
public interface IMxUProjectTreeGenerator {

	/** Folder in which a project generated outside its root folder keeps its user code. */
	String NONUNDERROOT_PREFIX = "Application" + File.separator + "User";

	IProject getProject();

	/**
	 * Returns the folders made. The tests expect Startup only for Executable with a non-null core
	 * mode, and every returned folder to exist on disk.
	 */
	Set<IFolder> generate(BuildSetupUtilities.BuildType type, CpuCoreMode coreMode, IProgressMonitor monitor) throws CoreException;

	String getSourcesRepository();

	String getApplicationRepository();

	String getStartupRepository();

	String getIncludesRepository();

	/**
	 * The tests expect "App/CM4/Core/Inc" for a sub-project in App/CM4 under root App holding
	 * Core/Src/main.c, and null when no main file exists.
	 */
	String getNonUnderRootIncludesRepository(IProject rootProject);

	Collection<String> getProjectDirectories(BuildSetupUtilities.BuildType type, CpuCoreMode coreMode);
}
