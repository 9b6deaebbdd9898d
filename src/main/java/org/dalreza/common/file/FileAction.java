/*
 * Callback for scanDirectory: returning true for a directory makes the scan descend into it.
 */
package org.dalreza.common.file;

import java.io.File;

public interface FileAction {

	public boolean workOnFile(File targetFile);
}
