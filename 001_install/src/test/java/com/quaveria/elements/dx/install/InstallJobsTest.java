/*
 * Exercises the installer end to end: builds a sample setup jar from the compiled install classes,
 * the relocated Crimson classes and the sample's script and data, runs its main class through its
 * own class loader, and clicks through the wizard with Gui. The user.home property is redirected
 * to the temporary folder before each test, then restored and every window closed after it. The
 * install helper returns the folder chosen on LocationPanel, which the first two tests inspect or
 * uninstall. The third test writes a script with InstallScript and reads it back with
 * InstallReader.
 */
package com.quaveria.elements.dx.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.dx.install.actions.ActionGroup;
import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.actions.FileAction;
import com.quaveria.elements.dx.install.actions.FileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.spi.ToolProvider;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import nelocal.org.apache.crimson.tree.XmlDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The installer and the uninstaller run from their jars as the user runs them, and InstallScript. */
public class InstallJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The real user.home, held from setHome until restore puts it back.
	 */
	private String home;

	/** The sample's default location is ${USERHOME}/SampleApp; it is kept inside the test. */
	@Before
	public void setHome() {
		home = System.getProperty("user.home");
		// Set before any installer code runs, so ${USERHOME} resolves inside the temporary folder
		// and the first test can check that the default folder was never made.
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void restore() throws Exception {
		System.setProperty("user.home", home);
		// Disposes every window, so a wizard left open by a failed step does not carry into the
		// next test.
		Gui.closeAll();
	}

	@Test
	public void installsFromTheInstallerJarIntoTheChosenFolder() throws Exception {
		File chosen = install();

		assertTrue(new File(chosen, "docs/readme.txt").isFile());
		assertTrue(new File(chosen, "docs/guide/intro.txt").isFile());
		assertTrue(new File(chosen, "notes.txt").isFile());
		assertTrue(new File(chosen, "content/packed.txt").isFile());
		// Runs the installed launch script with sh from outside the install folder; stderr is
		// merged into stdout, so any error text shows up in the failed comparison.
		Process sample = new ProcessBuilder("sh", new File(chosen, "Sample").getPath()).directory(tmp.getRoot()).redirectErrorStream(true).start();
		assertEquals("Sample 1.0", new String(sample.getInputStream().readAllBytes()).trim());
		try (JarFile uninstall = new JarFile(new File(chosen, "_uninstall/uninstall.jar"))) {
			assertNotNull(uninstall.getEntry("uninstall.xml"));
			String log = new String(uninstall.getInputStream(uninstall.getEntry("uninstall.log")).readAllBytes());
			// Each log line starts with the action's ID and the audited entry, separated by "|";
			// the launch script is logged under ID 1 with its full path in the chosen folder.
			assertTrue(log, log.contains("1|0," + new File(chosen, "Sample").getPath() + "|"));
		}
		assertFalse(new File(tmp.getRoot(), "SampleApp").exists());
	}

	@Test
	public void uninstallJarRemovesTheChosenFolderOnly() throws Exception {
		File chosen = install();
		// A decoy uninstall jar at the default location, which must survive the uninstall of the
		// chosen folder.
		File other = new File(tmp.getRoot(), "SampleApp/_uninstall/uninstall.jar");
		other.getParentFile().mkdirs();
		other.createNewFile();

		// The copy inside the chosen folder is run, so it works from the log written there.
		run(new File(chosen, "_uninstall/uninstall.jar"), "NEUninstall");
		Gui.click("Next");
		// find polls up to 400 times, 50 ms apart (about 20 seconds), so the uninstall has
		// finished before the assertions run.
		Gui.find(AbstractButton.class, "Finish");

		assertFalse(chosen.exists());
		assertTrue(other.exists());
	}

	@Test
	public void writtenScriptReadsBack() throws Exception {
		File folder = tmp.newFolder("project");
		new File(folder, "data/lib").mkdirs();
		new File(folder, "data/app.jar").createNewFile();
		InstallScript script = new InstallScript(new ActionHandler());
		script.setSourceFolder(folder.getPath());
		// As the read-back below asserts, app.jar becomes a file source and lib a folder source
		// with subfolders, each in its own group.
		script.buildHandler("data");
		script.write("install.xml");

		ActionHandler read = new InstallReader(true).parse(new File(folder, "install.xml").toURI().toURL()).getActionHandler();
		assertEquals("${PROGRAM}/App1", read.getInstallLocation());
		// A sorted set, so the check does not depend on the order of the groups.
		TreeSet sources = new TreeSet();
		for (Object g : read.getActionGroups()) {
			ArrayList actions = ((ActionGroup) g).getActions();
			assertEquals(1, actions.size());
			FileSource s = (FileSource) ((FileAction) actions.get(0)).getSources().get(0);
			sources.add(s.getPath() + " " + s.isFolder() + " " + s.isIncludeSubfolders());
		}
		assertEquals("[app.jar false false, lib true true]", sources.toString());
	}

	/**
	 * Builds the README's sample installer jar, starts it and goes through its panels into a
	 * folder with a space in its name that LocationPanel creates; returns that folder once
	 * SummaryPanel shows.
	 */
	private File install() throws Exception {
		File chosen = new File(tmp.getRoot(), "Chosen Folder");
		run(sampleSetupJar(), "NEInstall");
		Gui.click("Next");
		Gui.click("I accept the agreement");
		Gui.click("Next");
		Gui.choose(chosen);
		Gui.click("Next");
		// LocationPanel asks before creating the missing folder; answering Yes lets the install go
		// on.
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).startsWith("Create Folder: The folder " + chosen + " does not exist."));
		Gui.find(AbstractButton.class, "Finish");
		// Closes the finished wizard so a later run starts with no windows showing.
		Gui.closeAll();
		return chosen;
	}

	/** Runs the jar's main class the way java -jar does: its own classes, from that jar. */
	private static void run(File jar, String main) throws Exception {
		// The platform loader as parent keeps the test class path out, so the installer's classes
		// come only from the jar.
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, ClassLoader.getPlatformClassLoader());
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		// Code that looks up classes or resources through the context loader sees the jar too.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			// main is static, so the target is null; the cast passes the array as the single
			// argument instead of spreading it as varargs.
			loader.loadClass(main).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			// Restored even when main throws.
			Thread.currentThread().setContextClassLoader(before);
		}
	}

	/**
	 * The shaded install.jar (these classes with the relocated Crimson), then the README's
	 * "jar uf sample-setup.jar install.xml installData installFiles".
	 */
	private File sampleSetupJar() throws Exception {
		File jar = new File(tmp.newFolder("dist"), "sample-setup.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
				JarFile crimson = new JarFile(new File(XmlDocument.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
			// Entries are named relative to the code source of Install, which add walks when it is
			// a folder.
			add(out, new File(Install.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "");
			for (JarEntry e : Collections.list(crimson.entries()))
				if (e.getName().startsWith("nelocal/")) {
					out.putNextEntry(new JarEntry(e.getName()));
					crimson.getInputStream(e).transferTo(out);
				}
		}
		// Resolved against the working directory, the module folder.
		String sample = "../stubs/sample-installer";
		// "uf" updates the jar in place; each -C switches into the sample folder so the entries
		// land at the jar's root; 0 means success.
		assertEquals(0, ToolProvider.findFirst("jar").get().run(System.out, System.err, "uf", jar.getPath(),
			"-C", sample, "install.xml", "-C", sample, "installData", "-C", sample, "installFiles"));
		return jar;
	}

	private static void add(JarOutputStream out, File file, String name) throws Exception {
		if (file.isDirectory()) {
			for (File child : file.listFiles())
				add(out, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
		} else {
			out.putNextEntry(new JarEntry(name));
			Files.copy(file.toPath(), out);
		}
	}
}
