package com.st.stm32cube.ide.mcu.projecttree.core;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.launch.Framework;

/**
 * Does the IDE's part for the tests and the example: starts the Eclipse workspace in this
 * process, once, and imports project folders into it.
 */
public class EclipseWorkspace {

	/**
	 * Null while stopped. Start and stop share the class lock and never interleave.
	 */
	private static Framework framework;

	public static synchronized IWorkspace start() throws Exception {
		// Starts at most once per process; later calls reuse the running workspace.
		if (framework == null) {
			// Fresh temp directories on every start, so no workspace state survives from an
			// earlier run.
			framework = Atomos.newAtomos().newFramework(Map.of(
					"org.osgi.framework.storage", Files.createTempDirectory("osgi").toString(),
					"osgi.instance.area", Files.createTempDirectory("workspace").toUri().toString()));
			framework.start();
		}
		return ResourcesPlugin.getWorkspace();
	}

	public static synchronized void stop() throws Exception {
		if (framework != null) {
			framework.stop();
			// Zero means no timeout: this returns only after a full stop, so a later start builds
			// a new framework.
			framework.waitForStop(0);
			framework = null;
		}
	}

	/**
	 * Import the project whose .project file sits in the folder, as the IDE does, and open it.
	 */
	public static IProject importProject(File folder) throws Exception {
		// Starts the workspace if needed, so callers may import without calling start.
		IWorkspace workspace = start();
		IProjectDescription description = workspace.loadProjectDescription(
				new Path(new File(folder, ".project").getAbsolutePath()));
		IProject project = workspace.getRoot().getProject(description.getName());
		// Fails if a project of that name already exists, so every import needs a unique name.
		project.create(description, null);
		project.open(null);
		return project;
	}
}
