package com.quaveria.elements.dx.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaveria.elements.dx.install.actions.ActionGroup;
import com.quaveria.elements.dx.install.actions.ActionHandler;
import com.quaveria.elements.dx.install.actions.FileAction;
import com.quaveria.elements.dx.install.actions.FileMap;
import com.quaveria.elements.dx.install.actions.FileSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the install and uninstall rest on: placeholders, folder sources, options, files.dat. */
public class ActionRulesTest {

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so no install reaches a real path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void resolveStringSubstitutesPlaceholders() {
		ActionHandler h = new ActionHandler();
		h.setProperty("appName", "App");
		h.setProperty("installLocation", "${USERHOME}");
		h.setProperty("appFolder", "${APPNAME}");
		// ${INSTALL} is the resolved installLocation, then a separator, then the resolved
		// appFolder, so it gives <home>/App; "/bin" stays as written.
		assertEquals(System.getProperty("user.home") + File.separator + "App/bin", h.resolveString("${INSTALL}/bin"));
		// An unset ${APPVERSION} resolves to nothing, and the result has no trailing space.
		assertEquals("App", h.resolveString("${APPNAME} ${APPVERSION}"));
		assertEquals("-App", h.resolveString("${APPDESCRIPTION}-${APPNAME}"));
		// An empty string resolves to null, not to an empty string.
		assertNull(h.resolveString(""));
	}

	/**
	 * A folder source without includeSubfolders, from a jar that holds directory entries and from
	 * a folder on disk: the top files land, the sub-folder does not, and progress ends at 100. A
	 * jar that cannot be read fails the install.
	 */
	@Test
	public void folderSourceWithoutSubfoldersCopiesOneLevel() throws Exception {
		// The jar also holds directory entries, so the source walk has to skip
		// "installData/app/sub/" and what lies under it.
		File jar = tmp.newFile("setup.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] {"installData/", "installData/app/", "installData/app/a.txt",
					"installData/app/sub/", "installData/app/sub/b.txt", "installData/c.txt"}) {
				out.putNextEntry(new JarEntry(name));
				// Only file entries get bytes, and each holds its own name.
				if (name.endsWith(".txt"))
					out.write(name.getBytes());
			}
		}
		File disk = tmp.newFolder("installData");
		new File(disk, "app/sub").mkdirs();
		for (String name : new String[] {"app/a.txt", "app/sub/b.txt", "c.txt"})
			Files.write(new File(disk, name).toPath(), name.getBytes());

		// The same two sources run from a jar URL and from a plain folder, and both must give the
		// same result.
		for (String source : new String[] {"jar:" + jar.toURI() + "!/installData", disk.getPath()}) {
			File dst = new File(tmp.newFolder(), "out");
			ArrayList progress = new ArrayList();
			ActionHandler h = handler(dst, 0);
			h.setSourceLocation(source);
			h.setProgressMonitor((message, percent) -> progress.add(percent));
			addSource(h, "app", true);
			addSource(h, "c.txt", false);

			assertTrue(h.getActionError(), h.install());
			assertTrue(new File(dst, "app/a.txt").isFile());
			assertTrue(new File(dst, "c.txt").isFile());
			assertFalse(new File(dst, "app/sub").exists());
			// With two sources, progress reports 0 before the first, 50 after it and 100 at the
			// end.
			assertEquals("[0, 50, 100]", progress.toString());
		}

		// missing.jar is never created, so reading the folder source fails and the install returns
		// false.
		ActionHandler h = handler(new File(tmp.getRoot(), "none"), 0);
		h.setSourceLocation("jar:" + new File(tmp.getRoot(), "missing.jar").toURI() + "!/installData");
		addSource(h, "app", true);
		assertFalse(h.install());
		assertTrue(h.getActionError(), h.getActionError().startsWith("An error occurred reading the folder app"));
	}

	/** The launch script is written after the group's first active action, with an inactive one before it. */
	@Test
	public void launchScriptAfterTheFirstActiveAction() throws Exception {
		File src = tmp.newFolder("installData");
		new File(src, "App.jar").createNewFile();
		File dst = tmp.newFolder("out");
		ActionHandler h = handler(dst, 0);
		h.setSourceLocation(src.getPath());
		addSource(h, "App.jar", false);
		// This inactive action goes in front of the file action, and it must not count as the
		// group's first action.
		FileAction inactive = new FileAction();
		inactive.setActive(false);
		((ActionGroup) h.getActionGroups().get(0)).getActions().add(0, inactive);

		assertTrue(h.getActionError(), h.install());
		assertTrue(new File(dst, "App").isFile());
	}

	/** Replace option 0 overwrites, 1 refuses, 2 asks and "No" refuses. */
	@Test
	public void replaceOptions() throws Exception {
		File src = tmp.newFolder("installData");
		Files.write(new File(src, "a.txt").toPath(), "new".getBytes());
		for (int option = 0; option < 3; option++) {
			File dst = tmp.newFolder();
			Files.write(new File(dst, "a.txt").toPath(), "old".getBytes());
			ActionHandler h = handler(dst, option);
			h.setSourceLocation(src.getPath());
			addSource(h, "a.txt", false);
			// Option 2 blocks on a prompt, so another thread answers it with the option at index
			// 2, a refusal.
			if (option == 2)
				Gui.answerLater(2);

			// Only overwriting counts as success; a refusal fails the install and leaves the old
			// content.
			assertEquals(option == 0, h.install());
			assertEquals(option == 0 ? "new" : "old", new String(Files.readAllBytes(new File(dst, "a.txt").toPath())));
			// Both refusals report the same error naming the file.
			if (option > 0)
				assertEquals("File not installed [a.txt].", h.getActionError());
		}
	}

	/**
	 * Remove option 0 deletes, 1 keeps, 3 deletes an unmodified file at once and asks about a
	 * modified one, where "Yes" deletes it.
	 */
	@Test
	public void removeOptions() throws Exception {
		for (int option : new int[] {0, 1, 3}) {
			File dir = tmp.newFolder();
			File same = new File(dir, "same.txt");
			File changed = new File(dir, "changed.txt");
			same.createNewFile();
			changed.createNewFile();
			ActionHandler h = handler(new File(dir, "app"), 0);
			((ActionGroup) h.getActionGroups().get(0)).setRemoveOption(option);
			int id = addSource(h, "unused", false);
			ArrayList log = new ArrayList();
			// Each audit entry holds the action id, "0," plus the path, and the modification time
			// recorded at install.
			log.add(new InstallAudit(id, "0," + same, same.lastModified()));
			// This time is 5000 ms before the file's, so the file reads as changed since the
			// install.
			log.add(new InstallAudit(id, "0," + changed, changed.lastModified() - 5000));
			h.setInstallLog(log);
			// Option 3 asks only about the changed file, and index 0 ("Yes") deletes it.
			if (option == 3)
				Gui.answerLater(0);

			assertTrue(h.uninstall());
			assertEquals(option == 1, same.exists());
			assertEquals(option == 1, changed.exists());
		}
	}

	/** files.dat: four fields a line; other lines are dropped, and an unreadable file turns the map off. */
	@Test
	public void filesDatLines() throws Exception {
		File dir = tmp.newFolder();
		// For group 3 there is one valid line, an empty line, a non-numeric third field and a
		// valid line with a sub-folder; group 4 has only three fields.
		Files.write(new File(dir, "files.dat").toPath(),
			"3,a.txt,1,f1\n\n3,b.txt,x,f2\n4,c.txt,1\n3,d/e.txt,2,f3\n".getBytes());
		ActionHandler h = new ActionHandler();
		h.setFilesLocation("file:" + dir);
		ArrayList entries = h.getFileEntries(3);
		assertEquals(2, entries.size());
		FileMap.Entry last = (FileMap.Entry) entries.get(1);
		assertEquals("d/e.txt f3", last.filename + " " + last.storename);
		// A group with no valid lines gives null, not an empty list.
		assertNull(h.getFileEntries(4));

		// A files folder that cannot be read clears the location.
		h.setFilesLocation("file:" + new File(dir, "missing"));
		assertNull(h.getFilesLocation());
	}

	/** One group with one file action, installing into dst with the replace option. */
	private static ActionHandler handler(File dst, int replaceOption) {
		ActionHandler h = new ActionHandler();
		h.setInstallLocation(dst.getPath());
		ActionGroup g = new ActionGroup();
		g.setReplaceOption(replaceOption);
		// The file action has to be the group's first, because addSource takes action 0.
		g.addAction(new FileAction());
		h.addActionGroup(g);
		return h;
	}

	/** Adds a source to the group's file action and returns that action's id. */
	private static int addSource(ActionHandler h, String path, boolean folder) {
		FileAction a = (FileAction) ((ActionGroup) h.getActionGroups().get(0)).getActions().get(0);
		FileSource s = new FileSource();
		s.setPath(path);
		s.setFolder(folder);
		a.addSource(s);
		return a.getID();
	}
}
