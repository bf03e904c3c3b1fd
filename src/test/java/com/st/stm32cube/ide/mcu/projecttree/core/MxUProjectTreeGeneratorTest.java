/*
 * Checks the abstract project tree generator against real projects imported into an in-process
 * Eclipse workspace. Each test writes a folder under a JUnit temporary folder holding a .project
 * file with the chosen natures plus stub source files, imports and opens it through
 * EclipseWorkspace, and wraps it in an anonymous subclass of MxUProjectTreeGeneratorAbstract. The
 * repository getters are checked through assertRepositories, and generate is checked by collecting
 * the project-relative paths of the folders it returns once each is found on disk. The workspace
 * is started once and shared by every test, so each imported project gets a distinct name from a
 * static counter.
 */
package com.st.stm32cube.ide.mcu.projecttree.core;

import static com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType.Executable;
import static com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType.StaticLibrary;
import static com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode.Secure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.st.stm32cube.common.projectcreation.core.ProjectUtilities;
import com.st.stm32cube.common.utils.files.FileUtils;
import com.st.stm32cube.ide.mcu.build.setup.BuildSetupUtilities.BuildType;
import com.st.stm32cube.ide.mcu.targetadapter.core.CpuCoreMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MxUProjectTreeGeneratorTest {

	private static final String[] NONE = {};
	private static final String ADVANCED = "com.st.stm32cube.ide.mcu.MCUAdvancedStructureProjectNature";
	private static final String NON_UNDER_ROOT = "com.st.stm32cube.ide.mcu.MCUNonUnderRootProjectNature";
	/**
	 * Appended to every project name; the shared workspace keeps projects from earlier tests, so
	 * reusing a name would clash with one already there.
	 */
	private static int count;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void generateLaysOutNewProject() throws Exception {
		// Startup appears only for an executable with a core mode: a static library, or an
		// executable with a null mode, gets just Src and Inc.
		assertEquals(Set.of("Src", "Inc", "Startup"), generate(project("exe", NONE), Executable, Secure));
		assertEquals(Set.of("Src", "Inc"), generate(project("lib", NONE), StaticLibrary, Secure));
		assertEquals(Set.of("Src", "Inc"), generate(project("nocore", NONE), Executable, null));
	}

	@Test
	public void locatesFoldersFromMainFile() throws Exception {
		// Of the two main files, the test expects Core/Src/main.c to be chosen; its folder becomes
		// the sources, its sibling Inc and Startup the other folders, and its parent Core the
		// application.
		IProject project = project("core", NONE, "App/main.cpp", "Core/Src/main.c");
		assertRepositories(project, "Core/Src", "Core/Inc", "Core/Startup", "Core");
		assertEquals(Set.of("Core/Src", "Core/Inc", "Core/Startup"), generate(project, Executable, Secure));
		// A main file in Src directly under the root yields the default paths, with an empty
		// application path.
		assertRepositories(project("cpp", NONE, "Src/main.cpp"), "Src", "Inc", "Startup", "");
	}

	@Test
	public void fallsBackToNatures() throws Exception {
		// With no main file and no natures, the defaults are Src, Inc and Startup.
		assertRepositories(project("none", NONE), "Src", "Inc", "Startup", "");
		// A main.c sitting in the root itself is not taken; the advanced nature moves the folders
		// under Core, while the application path stays empty.
		assertRepositories(project("advanced", new String[] { ADVANCED }, "main.c"), "Core/Src", "Core/Inc", "Core/Startup", "");
		// Adding the non-under-root nature puts the Application/User prefix of NONUNDERROOT_PREFIX
		// in front of the Core folders.
		assertRepositories(project("both", new String[] { ADVANCED, NON_UNDER_ROOT }),
				"Application/User/Core/Src", "Application/User/Core/Inc", "Application/User/Core/Startup", "");
	}

	@Test
	public void locatesSubProjectIncludesFromRootProject() throws Exception {
		IProject root = project("App", NONE);
		// The sub project's folder lies inside the root project's folder, and the expected path
		// starts with the root folder's own name, App.
		IProject sub = project("App/CM4", NONE, "Core/Src/main.c");
		assertEquals("App/CM4/Core/Inc", generator(sub).getNonUnderRootIncludesRepository(root));
		// Without a main file there is no includes path at all, rather than the default Inc.
		assertNull(generator(project("nomain", NONE)).getNonUnderRootIncludesRepository(root));
	}

	@Test
	public void closedProjectFallsBackToDefaults() throws Exception {
		IProject project = project("closed", new String[] { ADVANCED }, "Core/Src/main.c");
		project.close(null);
		assertThrows(CoreException.class, () -> ProjectUtilities.hasProjectNature(project, ADVANCED));
		assertThrows(CoreException.class, () -> FileUtils.findFileRecursively(project, "main.c"));
		// Both lookups throw on a closed project, yet the getters still return plain defaults
		// instead of the advanced nature's Core paths, so they must not let those exceptions
		// through.
		assertRepositories(project, "Src", "Inc", "Startup", "");
	}

	/** Import a new project from a folder under the temporary folder, holding these files. */
	private IProject project(String folder, String[] natures, String... files) throws Exception {
		File dir = new File(temp.getRoot(), folder);
		for (String file : files) {
			new File(dir, file).getParentFile().mkdirs();
			Files.writeString(new File(dir, file).toPath(), "int main(void) { return 0; }\n");
		}
		// Needed when no files are given, since otherwise nothing has created the folder before
		// .project is written.
		dir.mkdirs();
		String xml = "<projectDescription><name>project" + count++ + "</name><natures>";
		for (String nature : natures) {
			xml += "<nature>" + nature + "</nature>";
		}
		Files.writeString(new File(dir, ".project").toPath(), xml + "</natures></projectDescription>");
		return EclipseWorkspace.importProject(dir);
	}

	private static IMxUProjectTreeGenerator generator(IProject project) {
		// An empty anonymous body is enough to instantiate the abstract class.
		return new MxUProjectTreeGeneratorAbstract(project, null) {};
	}

	private static void assertRepositories(IProject project, String sources, String includes, String startup, String application) {
		IMxUProjectTreeGenerator generator = generator(project);
		assertEquals(sources, generator.getSourcesRepository());
		assertEquals(includes, generator.getIncludesRepository());
		assertEquals(startup, generator.getStartupRepository());
		assertEquals(application, generator.getApplicationRepository());
	}

	/** The project-relative paths of the folders that generate returns, each checked on disk. */
	private static Set<String> generate(IProject project, BuildType type, CpuCoreMode coreMode) throws CoreException {
		Set<String> paths = new HashSet<String>();
		for (IFolder folder : generator(project).generate(type, coreMode, new NullProgressMonitor())) {
			// Each returned folder must really exist on disk, not just be a handle; the set makes
			// the comparison ignore order.
			assertTrue(folder.getLocation().toFile().isDirectory());
			paths.add(folder.getProjectRelativePath().toString());
		}
		return paths;
	}
}
