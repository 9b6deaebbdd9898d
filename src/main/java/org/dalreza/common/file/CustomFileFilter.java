package org.dalreza.common.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro dei file per estensione, usato sia da {@link javax.swing.JFileChooser}
 * sia dal {@link java.awt.FileDialog} nativo
 */
public class CustomFileFilter extends FileFilter implements FilenameFilter {

	private Vector<String> extVec = new Vector<String>();

	private String description = null;

	/**
	 * Aggiunge un'estensione accettata, i.e. "html" o ".html"
	 * @param extension estensione
	 */
	public void addExtension(String extension) {
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		extVec.add(ext.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Le directory sono sempre accettate per poterle attraversare
	 */
	@Override
	public boolean accept(File f) {
		return f.isDirectory() || accept(f.getParentFile(), f.getName());
	}

	@Override
	public boolean accept(File dir, String name) {
		String lowerName = name.toLowerCase();
		for (String ext : extVec) {
			if (lowerName.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}
}
