package com.st.stm32cube.ide.mcu.projecttree.core;

import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.utils.files.FileUtils;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities;
import com.st.stm32cube.ide.mcu.productdb.core.ITargetObject;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public abstract class MxUProjectTreeGeneratorAbstract implements IMxUProjectTreeGenerator {

	protected IProject project;
	private ITargetObject target;
	
	@SuppressWarnings("unused")
	private MxUProjectTreeGeneratorAbstract() {}
	
	public MxUProjectTreeGeneratorAbstract(IProject project, ITargetObject target) {
		this.project = project;
		this.target = target;
	}
	
	@Override
	public IProject getProject() {
		return project;
	}
	
	public ITargetObject getTarget() {
		return target;
	}
	
	@Override
	public Set<IFolder> generate(BuildSetupUtilities.BuildType type, CpuCoreMode coreMode, IProgressMonitor monitor) throws CoreException {
	
		Set<IFolder> ifolderSet = new HashSet<IFolder>();
				
		// Project directories
		Collection<String> directories = getProjectDirectories(type, coreMode);
		if (directories != null) {
			for (String dir : directories ) {
				ifolderSet.add(getProject().getFolder(new Path(dir)));
			}
		}

		// Create Folder
		for (IFolder ifolder : ifolderSet) {
			createProjectFolder(getProject(), ifolder, monitor);
		}
		
		return ifolderSet;
	}
	
	private void createProjectFolder(IProject project, IFolder ifolder, IProgressMonitor monitor) throws CoreException {
		// Create the folder if does not exist.
		try {
			// Parents are created first, walking up until the parent is the project, because an
			// Eclipse folder cannot be created under a folder that does not exist yet.
			if (ifolder.getParent() instanceof IFolder) {
				createProjectFolder(project, (IFolder) ifolder.getParent(), monitor);
			}
			if (!ifolder.exists()){
				ifolder.create(true, true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			// The failure is printed, then passed on, so generate fails instead of returning this folder.
			e.printStackTrace();
			throw e;
		}
	}
	
	protected String getProjectNaturePrefix() {
		
		String prefix = "";
		
		try {
			// Order matters: the non-under-root prefix comes before "Core". With both natures the
			// result is NONUNDERROOT_PREFIX/Core/.
			prefix += ProjectUtilities.hasProjectNature(project, "com.st.stm32cube.ide.mcu.MCUNonUnderRootProjectNature")
					? NONUNDERROOT_PREFIX + File.separator
					: "";
			prefix += ProjectUtilities.hasProjectNature(project, "com.st.stm32cube.ide.mcu.MCUAdvancedStructureProjectNature")
					? "Core" + File.separator
					: "";
		} catch (CoreException e) {
			// Any nature lookup failure drops the whole prefix, even a part that was already
			// found.
			return "";
		}
		
		return prefix;
	}
	
	@Override
	public String getSourcesRepository() {
		// Find the directory of the main.c/cpp
		File mainSrcRepository = getMainSrcRepository(project);
		if (mainSrcRepository != null) {
			// Compute the relative path depending on the project folder
			java.nio.file.Path mainSrcRepositoryPath = Paths.get(project.getLocation().toFile().getAbsolutePath(), mainSrcRepository.toString());
			java.nio.file.Path projectPath = Paths.get(project.getLocationURI());
			return projectPath.relativize(mainSrcRepositoryPath).toString();
		}
		return getProjectNaturePrefix() + "Src";
	}
	
	@Override
	public String getApplicationRepository() {
		// Find the directory of the main.c/cpp
		File mainSrcRepository = getMainSrcRepository(project);
		if (mainSrcRepository != null) {
			// Compute the relative path depending on the project folder
			java.nio.file.Path mainSrcRepositoryPath = Paths.get(project.getLocation().toFile().getAbsolutePath(), 
					mainSrcRepository.getParent() == null 
							? "" : mainSrcRepository.getParent().toString());
			java.nio.file.Path projectPath = Paths.get(project.getLocationURI());
			return projectPath.relativize(mainSrcRepositoryPath).toString();
		}
		// Empty when no main file, or when main.c is at the project root.
		return "";
	}
	
	@Override
	public String getStartupRepository() {
		// Find the directory of the main.c/cpp
		File mainSrcRepository = getMainSrcRepository(project);
		if (mainSrcRepository != null) {
			// Compute the root directory for the startup files
			File startupRepositoryRoot = mainSrcRepository.getParentFile();
			java.nio.file.Path startupRepositoryRootPath;
			if (startupRepositoryRoot == null) {
				startupRepositoryRootPath = Paths.get(project.getLocation().toFile().getAbsolutePath());
			} else {
				startupRepositoryRootPath = Paths.get(
						project.getLocation().toFile().getAbsolutePath(), startupRepositoryRoot.toString());
			}
			// Compute the path relative to the project
			java.nio.file.Path projectPath = Paths.get(project.getLocationURI());
			String rootPath = projectPath.relativize(startupRepositoryRootPath).toString();
			// Example: main at Core/Src/main.c gives Core/Startup. Main at Src/main.c has no
			// grandparent, so the result is Startup.
			return rootPath.isEmpty() ? "Startup" : rootPath + File.separator + "Startup";
		}
		return getProjectNaturePrefix() + "Startup";
	}
	
	@Override
	public String getIncludesRepository() {
		// Find the directory of the main.c/cpp
		File mainSrcRepository = getMainSrcRepository(project);
		if (mainSrcRepository != null) {
			// Compute the root directory for the include files
			File incRepositoryRoot = mainSrcRepository.getParentFile();
			java.nio.file.Path incRepositoryRootPath;
			if (incRepositoryRoot == null) {
				incRepositoryRootPath = Paths.get(project.getLocation().toFile().getAbsolutePath());
			} else {
				incRepositoryRootPath = Paths.get(
						project.getLocation().toFile().getAbsolutePath(), incRepositoryRoot.toString());
			}
			// Compute the path relative to the project
			java.nio.file.Path projectPath = Paths.get(project.getLocationURI());
			String rootPath = projectPath.relativize(incRepositoryRootPath).toString();
			// Same rule as Startup: Core/Src/main.c gives Core/Inc, and Src/main.c gives Inc.
			return rootPath.isEmpty() ? "Inc" : rootPath + File.separator + "Inc";
		}
		return getProjectNaturePrefix() + "Inc";
	}
	
	@Override
	public String getNonUnderRootIncludesRepository(IProject rootProject) {
		// Find the directory of the main.c/cpp
		IFile mainFile = getMainFile(project);
		if (mainFile != null) {
			File mainSrcRepository = mainFile.getLocation().toFile().getParentFile();
			// Compute the root directory for the include files
			java.nio.file.Path incRepositoryRoot = mainSrcRepository.getParentFile().toPath();
			// Compute the path relative to the root project's parent directory
			java.nio.file.Path projectRepository = rootProject.getLocation().toFile().getParentFile().toPath();
			// This path is relative to the root project's parent directory, so it starts with a
			// project folder name. Example: main at /ws/App/CM4/Core/Src/main.c with the root
			// project at /ws/App gives App/CM4/Core/Inc.
			String rootPath = projectRepository.relativize(incRepositoryRoot).toString();
			return rootPath.isEmpty() ? "Inc" : rootPath + File.separator + "Inc";
		}
		// Null, not a default, when there is no main file.
		return null;
	}
	
	@Override
	public Collection<String> getProjectDirectories(BuildSetupUtilities.BuildType type, CpuCoreMode coreMode) {
		// A set, so when repositories resolve to the same path it is listed once. Startup is added
		// only for executables with a core mode.
		return new HashSet<String>() {
					{
						add(getSourcesRepository());
						add(getIncludesRepository());
						if (BuildSetupUtilities.BuildType.Executable.equals(type) && coreMode != null) {
							add(getStartupRepository());
						}
					}
				};
	}
	
	/**
	 * Return the directory containing the main.c or main.cpp file.
	 * 
	 * @param project the current project
	 * @return the project-relative directory containing the main file, or null if none is found
	 */
	protected File getMainSrcRepository(IProject project) {
		IFile mainFile = getMainFile(project);
		if (mainFile == null) {
			return null;
		} else {
			// Returns null both when no main file exists and when main.c sits at the project root,
			// since "main.c" has no parent. In both cases callers fall back to the nature-based
			// defaults.
			return mainFile.getProjectRelativePath().toFile().getParentFile();
		}
	}
	
	protected IFile getMainFile(IProject project) {
		IFile mainFile = null;
		try {
			// main.c wins over main.cpp. A search error is treated like not found.
			mainFile = FileUtils.findFileRecursively(project, "main.c");
			if (mainFile == null) {
				mainFile = FileUtils.findFileRecursively(project, "main.cpp");
			}
		} catch (CoreException e) {
		}
		
		return mainFile;
	}
}
