/*
 * Copies an action's files into the install destination and removes them again on uninstall. The
 * destination joins the handler's, the current group's and this action's install locations with
 * "/", and the handler resolves the result. Files come either from file-map entries the handler
 * supplies for this action's id, or from the FileSource list, read from a plain folder or from the
 * "installData/" entries of the installer jar. Every copied file is audited as "0,<absolute path>"
 * with its modified time, which uninstallAction reads back when deciding whether to delete.
 * getTotalBytes counts the files so progress, advanced by one per copied file, can be sized.
 */
package com.quaveria.elements.dx.install.actions;

import com.quaveria.elements.dx.install.InstallAudit;
import com.quaveria.elements.dx.install.InstallUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class FileAction extends BaseAction {

	/**
	 * Path under the group's install location; null leaves it out of the joined destination.
	 */
	protected String installLocation = null;
	/**
	 * FileSource items in insertion order; created lazily, so it is null until the first
	 * addSource.
	 */
	protected ArrayList sourceList;
	
	/**
	 * Cached file count; -1 means not yet counted. Once set, getTotalBytes returns it without
	 * rescanning.
	 */
	protected long totalBytes = -1;
	
	public FileAction() { }

	public void addSource(FileSource fileSource) {
		if(sourceList == null) sourceList = new ArrayList();
		sourceList.add(fileSource);
	}
	
	public void removeSource(FileSource fileSource) {
		if(sourceList == null) return;
		sourceList.remove(fileSource);	
	}

	/**
	 * Returns the live list, or null when no source was ever added.
	 */
	public ArrayList getSources() {
		return sourceList;
	}	
		
	public String getInstallLocation() {
		return installLocation;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	/**
	 * Keys other than the three handled here are ignored.
	 */
	public void setProperty(String key, String value) {
		if(key.equals("installLocation"))
			setInstallLocation(value);
		else if(key.equals("name"))
			setName(value);
		else if(key.equals("description"))
			setDescription(value);
	}

	/**
	 * The returned figure is the number of files to copy, the unit in which copyFile reports
	 * progress.
	 */
	public long getTotalBytes(ActionHandler handler, ActionGroup actionGroup) {

		if(totalBytes > -1)
			return totalBytes;
		
		StringBuffer sb = new StringBuffer();
		if(handler.getInstallLocation() != null)
			sb.append(handler.getInstallLocation());
			
		if(actionGroup.getInstallLocation() != null) {
			if(sb.length() > 0) sb.append("/");
			sb.append(actionGroup.getInstallLocation());
		}
			
		if(installLocation != null) {
			if(sb.length() > 0) sb.append("/");
			sb.append(installLocation);
		}

		long dirSize = 0;
		
		boolean isJar = handler.isJarSource();

		// A file map for this action's id overrides the source list, and the count is simply the
		// number of its entries.
		ArrayList fileEntries = handler.getFileEntries(id);		
		if(fileEntries != null) {
			totalBytes = fileEntries.size();
			return totalBytes;
		}
		
		// Returns 0 without caching it, so a later call counts again once sources exist.
		if(sourceList == null || sourceList.size() == 0)
			return 0;

		String jarSource = null;
		
		// Turns the source URL into a plain jar path. Example: "jar:file:/C:/setup/inst.jar!/"
		// loses "jar:", "file:" and its slash, and with ':' at index 1 no slash is put back; the
		// cut at "!/" then gives "C:/setup/inst.jar". "jar:file:/opt/my%20app/inst.jar!/" becomes
		// "/opt/my app/inst.jar". Only "%20" is decoded.
		if(isJar) {
			jarSource = handler.getSourceLocation();
			if(jarSource.startsWith("jar:")) 
				jarSource = jarSource.substring(4);	
			if(jarSource.startsWith("file:")) 
				jarSource = jarSource.substring(5);
			boolean hadLeadingSlash = false;
			while(jarSource.startsWith("/")) {
				jarSource = jarSource.substring(1);
				hadLeadingSlash = true;
			}
			if(hadLeadingSlash && jarSource.charAt(1) != ':') {
				jarSource = "/" + jarSource;
			}
			
			int pos = -1;
			while((pos = jarSource.indexOf("%20")) != -1) {
				jarSource = jarSource.substring(0, pos) + " " + jarSource.substring(pos + 3);
			}
			
			pos = jarSource.indexOf("!/");
			if(pos != -1) {
				jarSource = jarSource.substring(0, pos);
			}
		}
		
		int size = sourceList.size();
		for(int i = 0; i < size; i++) {
			FileSource fileSource = (FileSource)sourceList.get(i);
			if(isJar) {
				// A folder source counts every non-directory jar entry under "installData/" plus
				// its path, dropping nested ones unless includeSubfolders is set; a jar that
				// cannot be read adds nothing instead of failing.
				if(fileSource.isFolder()) {
					String path = fileSource.getPath();
					try (JarFile jarFile = new JarFile(jarSource)) {
						Enumeration enumeration = jarFile.entries();
						while(enumeration.hasMoreElements()) {
							ZipEntry entry = (JarEntry)enumeration.nextElement();
							if(!entry.getName().startsWith("installData/" + path) || entry.isDirectory())
								continue;
							if(!fileSource.isIncludeSubfolders() && isSubfolder("installData/" + path, entry.getName())) 
								continue;
							dirSize++;						
						}
					} catch(Exception ex) { }
				} else {
					// Single jar files are counted without checking that the entry exists.
					dirSize++;
				}
			} else {
				if(fileSource.isFolder()) {
					// A missing folder adds nothing.
					String sourcePath = InstallUtilities.createValidFilename(handler.getSourceLocation() + File.separator + fileSource.getPath());
					File folder = new File(sourcePath);
					if(folder.exists()) {
						File[] files = folder.listFiles();
						// Subfolders are walked only when includeSubfolders is set; otherwise a
						// directory adds nothing.
						for(int j = 0; j < files.length; j++) {
							if(files[j].isDirectory() && fileSource.isIncludeSubfolders())
								dirSize = getTotalBytes(files[j], dirSize);
							else if(!files[j].isDirectory())
								dirSize++;
						}
					}
				} else {
					// A single file on disk counts only if it exists; a missing one later fails in
					// copyFile.
					String sourcePath = handler.getSourceLocation() + File.separator + fileSource.getPath();
					File file = new File(sourcePath);
					if(file.exists()) 
						dirSize++;
				}
			}
		}

		// Cached for later calls.
		totalBytes = dirSize;
		return dirSize;
	}	

	/**
	 * Walks the whole tree under file and adds one to dirSize for every file; an empty or
	 * unreadable folder returns dirSize unchanged.
	 */
	protected long getTotalBytes(File file, long dirSize) {
		File[] files = file.listFiles();
		if(files == null || files.length == 0)
			return dirSize;
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				dirSize = getTotalBytes(files[i], dirSize);
			} else {
				dirSize++;
			}
		}
		return dirSize;
	}	

	/**
	 * True only when child lies below a nested folder of parent. Example with parent
	 * "installData/docs" (length 16): in "installData/docs/a.txt" the last '/' is at index 16, not
	 * beyond 16, so false; in "installData/docs/img/b.png" it is at 20, so true.
	 */
	protected boolean isSubfolder(String parent, String child) {
		if(!child.startsWith(parent)) 
			return false;
		if(child.lastIndexOf("/") > parent.length())
			return true;
		return false;		
	}
	
	/**
	 * Copies every source in order and stops at the first failed copy, returning false with the
	 * error already set on the handler. Files copied before the failure stay in place.
	 */
	public boolean installAction(ActionHandler handler) {		
		StringBuffer sb = new StringBuffer();
		if(handler.getInstallLocation() != null)
			sb.append(handler.getInstallLocation());
			
		if(handler.getCurrentGroup().getInstallLocation() != null) {
			if(sb.length() > 0) sb.append("/");
			sb.append(handler.getCurrentGroup().getInstallLocation());
		}
			
		if(installLocation != null) {
			if(sb.length() > 0) sb.append("/");
			sb.append(installLocation);
		}
		// Placeholders in the joined path, such as ${INSTALL}, are expanded by the handler.
		String dstLocation = handler.resolveString(sb.toString());

		boolean isJar = handler.isJarSource();

		// With a file map, each entry's storename under the handler's files location is copied to
		// its filename under the destination, and the FileSource list is not consulted.
		ArrayList fileEntries = handler.getFileEntries(id);
		if(fileEntries != null) {
			String sourceLocation = handler.getFilesLocation();
			int size = fileEntries.size();
			for(int i = 0; i < size; i++) {
				FileMap.Entry entry = (FileMap.Entry)fileEntries.get(i);
				boolean copied = copyFile(handler, 
					sourceLocation + "/" + entry.storename,
					dstLocation + "/" + entry.filename);
				if(!copied)
					return false;
			}
			return true;
		}
				
		// Nothing to copy counts as success.
		if(sourceList == null || sourceList.size() <= 0) 
			return true;		

		String jarSource = null;
		
		// Same jar-path normalization as in getTotalBytes; see the example there.
		if(isJar) {
			jarSource = handler.getSourceLocation();
			if(jarSource.startsWith("jar:")) 
				jarSource = jarSource.substring(4);	
			if(jarSource.startsWith("file:")) 
				jarSource = jarSource.substring(5);
			boolean hadLeadingSlash = false;
			while(jarSource.startsWith("/")) {
				jarSource = jarSource.substring(1);
				hadLeadingSlash = true;
			}
			if(hadLeadingSlash && jarSource.charAt(1) != ':') {
				jarSource = "/" + jarSource;
			}
			
			int pos = -1;
			while((pos = jarSource.indexOf("%20")) != -1) {
				jarSource = jarSource.substring(0, pos) + " " + jarSource.substring(pos + 3);
			}
			
			pos = jarSource.indexOf("!/");
			if(pos != -1) {
				jarSource = jarSource.substring(0, pos);
			}
		}

		int size = sourceList.size();
		for(int i = 0; i < size; i++) {
			FileSource fileSource = (FileSource)sourceList.get(i);
			if(isJar) {
				if(fileSource.isFolder()) {
					String path = fileSource.getPath();
					try (JarFile jarFile = new JarFile(jarSource)) {
						Enumeration enumeration = jarFile.entries();
						while(enumeration.hasMoreElements()) {
							ZipEntry entry = (JarEntry)enumeration.nextElement();	
							if(!entry.getName().startsWith("installData/" + path) || entry.isDirectory()) 
								continue;
							if(!fileSource.isIncludeSubfolders() && isSubfolder("installData/" + path, entry.getName())) 
								continue;
							// Drops the 12-character "installData/" prefix so the folder path is
							// kept under the destination: "installData/docs/a.txt" is read from
							// "jar:file:<jar>!/installData/docs/a.txt" and written to
							// <dst>/docs/a.txt.
							String filename = entry.getName();
							if(filename.startsWith("installData"))
								filename = filename.substring(12);
							String outputFilename = dstLocation + File.separator + filename;
							boolean copied = copyFile(handler, "jar:file:" + jarSource + "!/" + entry.getName(), outputFilename);
							if(!copied)
								return false;
						}
					} catch(Exception ex) {
						// Any failure opening or walking the jar aborts the whole action.
						handler.setActionError("An error occurred reading the folder " + path + "\n\n" + ex.getMessage());
						return false;
					}
				} else {
					String outputFilename = dstLocation + File.separator + fileSource.getPath();
					// The source is the raw source location plus the path; copyFile reads it as a
					// URL only when that location starts with "jar:".
					boolean copied = copyFile(handler, handler.getSourceLocation() + "/" + fileSource.getPath(), outputFilename);
					if(!copied)
						return false;
				}
			} else {
				if(fileSource.isFolder()) {
					String sourcePath = InstallUtilities.createValidFilename(handler.getSourceLocation() + File.separator + fileSource.getPath());
					File folder = new File(sourcePath);
					// A missing source folder is skipped without an error, unlike a missing single
					// file.
					if(folder.exists()) {
						File[] files = folder.listFiles();
						for(int j = 0; j < files.length; j++) {
							// Direct files go to <dst>/<path>/<name>. A nested folder is copied
							// whole to <dst>/<path>/<folder> only when includeSubfolders is set,
							// and is skipped otherwise.
							if(files[j].isDirectory() && fileSource.isIncludeSubfolders()) {
								String outputFolder = dstLocation + File.separator + fileSource.getPath() + File.separator + files[j].getName();
								boolean copied = copyFolder(handler, files[j].getAbsolutePath(), outputFolder);
								if(!copied)
									return false;
							} else if(!files[j].isDirectory()) {
								String outputFilename = dstLocation + File.separator + fileSource.getPath() + File.separator + files[j].getName();
								boolean copied = copyFile(handler, files[j].getAbsolutePath(), outputFilename);
								if(!copied)
									return false;
							}
						}
					}
				} else {
					String outputFilename = dstLocation + File.separator + fileSource.getPath();
					boolean copied = copyFile(handler,
						handler.getSourceLocation() + File.separator + fileSource.getPath(),
						outputFilename);
					if(!copied)
						return false;
				}
			}
		}
		return true;
	}

	/**
	 * Recursively mirrors srcFolder into dstFolder, creating missing destination folders through
	 * the handler's auditMkdirs, and stops at the first failed file or subfolder. A missing source
	 * folder fails with an error.
	 */
	protected boolean copyFolder(ActionHandler handler, String srcFolder, String dstFolder) {
		String srcPath = InstallUtilities.createValidFilename(srcFolder);
		String dstPath = InstallUtilities.createValidFilename(dstFolder);

		File folder = new File(srcPath);
		if(!folder.exists()) {
			handler.setActionError("Unable to locate the folder: " + folder.getName());
			return false;
		}

		folder = new File(dstPath);
		if(!folder.exists())
			handler.auditMkdirs(folder.getAbsolutePath(), getID());

		File[] files = null;
		folder = new File(srcPath);
		files = folder.listFiles();
		for(int i = 0; i < files.length; i++) {
			if(files[i].isDirectory()) {
				boolean copied = copyFolder(handler, srcPath + File.separator + files[i].getName(), dstPath + File.separator + files[i].getName());
				if(!copied)
					return false;
			} else {
				boolean copied = copyFile(handler, srcPath + File.separator + files[i].getName(), dstPath + File.separator + files[i].getName());					
				if(!copied)
					return false;
			}
		}
		return true;
	}

	public boolean copyFile(ActionHandler handler, String srcFilename, String dstFilename) {
		String outputFilename = InstallUtilities.createValidFilename(dstFilename);

		// Jar URLs are not checked for existence here; a missing entry shows up as an exception
		// during the copy.
		if(!srcFilename.startsWith("jar:")) {
			srcFilename = InstallUtilities.createValidFilename(srcFilename);
			File srcFile = new File(srcFilename);
			if(!srcFile.exists()) {
				handler.setActionError("Unable to locate the file: " + srcFile.getName());
				return false;
			}
		}

		File file = new File(outputFilename);

		// An existing destination follows the current group's replace option: REPLACE_NEVER fails,
		// REPLACE_PROMPT asks and fails if refused, and any other value overwrites.
		if(file.exists()) {
			switch(handler.getCurrentGroup().getReplaceOption()) {
				case Locateable.REPLACE_NEVER:
					handler.setActionError("File not installed [" + file.getName() + "].");
					return false;
				case Locateable.REPLACE_PROMPT:
					if(!handler.promptFileReplace("Replace File", file.getName(), true)) {
						handler.setActionError("File not installed [" + file.getName() + "].");
						return false;
					}
					break;
			}
		}			
		
		// Missing parent folders are created through the handler's auditMkdirs under this action's
		// id.
		File parent = file.getParentFile();
		if(!parent.exists()) {
			handler.auditMkdirs(parent.getAbsolutePath(), getID());
		}

		String errorFilename = null;
		
		try {
			if(srcFilename.startsWith("jar:")) {
				URL url = new URL(srcFilename);
				// Only the last path segment is kept for the error message.
				errorFilename = url.getFile();
				int pos = errorFilename.lastIndexOf("/");
				if(pos != -1)
					errorFilename = errorFilename.substring(pos + 1);
				copyFile(url.openStream(), file);
			} else {
				File srcFile = new File(srcFilename);
				errorFilename = srcFile.getName();
				copyFile(srcFile, file);
			}
			
			// The audited time is taken just after copying; uninstallAction compares it with the
			// file's current time to detect later changes.
			if(file.exists()) {
				handler.getAudit().audit(getID(), "0," + file.getAbsolutePath(), file.lastModified());			
				// Progress always advances by one, matching the per-file count of getTotalBytes;
				// only the message depends on whether the path contains "jre" or "content".
				if(file.getAbsolutePath().indexOf("jre") != -1) {
					handler.updateProgress("Installing the Quaveria Elements Runtime...", 1);
				} else
				if(file.getAbsolutePath().indexOf("content") != -1) {
					handler.updateProgress("Installing the application content...", 1);
				} else {
					handler.updateProgress("Installing " + file.getAbsolutePath() + "...", 1);
				}
			}
		} catch(Exception ex) {
			handler.setActionError("An error occurred copying the file " + errorFilename + "\n\n" + ex.getMessage());
			return false;
		}
		// Short pause after every file; an interruption is ignored.
		try { Thread.sleep(10);	} catch(Exception ex) { }
		return true;
	}
	
	class Transfer {
		protected ActionHandler handler;
	    protected File srcFile;
	    protected File dstFile;

	    public Transfer(ActionHandler handler, File srcFile, File dstFile) {
	    	this.handler = handler;
	      	this.srcFile = srcFile;
	      	this.dstFile = dstFile;
	    }
  	}  

	/**
	 * Both streams are closed, also when an exception is thrown.
	 */
	public void copyFile(InputStream in, File destFile) throws IOException {
        // Copies in 1 KB chunks and replaces any existing content of destFile.
        try (in; FileOutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
	}

	public void copyFile(File srcFile, File dstFile) throws IOException {
		// Opening the output stream on the same path would truncate the file before anything is
		// read, so that case does nothing.
		if(srcFile.equals(dstFile)) 
			return;
        try (FileInputStream in = new FileInputStream(srcFile); FileOutputStream out = new FileOutputStream(dstFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
	}

	/**
	 * Reverses one audit record. "0," records are files from copyFile, removed according to the
	 * action group's remove option; "1," records name a file deleted whenever present. Any other
	 * record, a null audit or a missing file counts as done.
	 */
	public boolean uninstallAction(ActionHandler handler, InstallAudit audit) {

		if(audit == null) return true;

		if(audit.data.startsWith("0,")) {
			File file = new File(audit.data.substring(2));
			if(!file.exists()) 
				return true;
				
			long lastModified = file.lastModified();
			long auditLastModified = audit.lastModified;
			
			// Files whose path contains "jre" report success even when delete fails.
			boolean isJre = (file.getAbsolutePath().indexOf("jre") != -1);
			
			// Without an action group nothing is deleted.
			if(actionGroup != null) {
				switch(actionGroup.getRemoveOption()) {
					case Locateable.REMOVE_ALWAYS:
						handler.updateProgress("Uninstalling...", 1);
						if(isJre) {
							file.delete();
							return true;
						}
						return file.delete();
					case Locateable.REMOVE_NEVER:
						return true;
					// A file whose time differs from the audited one falls through to the prompt
					// after the switch instead of being kept.
					case Locateable.REMOVE_IF_UNMODIFIED:
						if(lastModified == auditLastModified) {
							handler.updateProgress("Uninstalling...", 1);
							if(isJre) {
								file.delete();
								return true;
							}
							return file.delete();						
						}
						break;
					// Decided after the switch: an unchanged file is deleted, a changed one
					// prompts.
					case Locateable.REMOVE_PROMPT_IF_MODIFIED:
						break;
					case Locateable.REMOVE_PROMPT:
						// Refusing the prompt returns false, and so does a refused prompt after
						// the switch.
						if(!handler.promptFileDelete("Remove File", file.getName(), false))
							return false;
						handler.updateProgress("Uninstalling...", 1);
						if(isJre) {
							file.delete();
							return true;
						}
						return file.delete();
					// Unknown remove options keep the file.
					default:
						return true;
				}
				// Unchanged files are removed directly; modified ones need confirmation
				if(lastModified == auditLastModified) {
					handler.updateProgress("Uninstalling...", 1);
					if(isJre) {
						file.delete();
						return true;
					}
					return file.delete();
				}
				if(!handler.promptFileDelete("Remove Modified File", file.getName(), true))
					return false;
				handler.updateProgress("Uninstalling...", 1);
				if(isJre) {
					file.delete();
					return true;
				}				
				return file.delete();
			}
			return true;
		} else
		if(audit.data.startsWith("1,")) {
			File file = new File(audit.data.substring(2));
			if(file.exists()) {
				// The delete result is ignored for "1," records.
				file.delete();
				handler.updateProgress("Uninstalling...", 1);
			}
		}
		return true;
	}
	
}
