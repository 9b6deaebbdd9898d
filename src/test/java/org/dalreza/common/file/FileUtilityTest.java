/*
 * Checks FileUtility's file operations against a temporary folder. It covers copy and move with or
 * without a new name, reading into bytes and text, writing a stream to a new nested path,
 * filtering a folder by extension, recursive scanning, erasing a folder's content, and unzipping
 * an archive beside itself. The write helper creates parent folders, so nested names such as
 * sub/c.txt work.
 */
package org.dalreza.common.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File copies, moves, reads, filters, unzip and directory scans.
 */
class FileUtilityTest {

	private static final FileUtility FILES = FileUtility.getInstance();

	@TempDir
	Path dir;

	private File write(String name, String content) throws Exception {
		Path path = dir.resolve(name);
		Files.createDirectories(path.getParent());
		return Files.writeString(path, content).toFile();
	}

	@Test
	void copyMoveWriteAndRead() throws Throwable {
		File source = write("a.txt", "alpha");
		Files.createDirectories(dir.resolve("out"));
		String out = dir.resolve("out").toString();

		assertEquals("alpha", Files.readString(FILES.copyFile(source, out).toPath()));
		// Copying a file into its own folder returns null and leaves the file as it is.
		assertNull(FILES.copyFile(source, dir.toString()), "a file is not copied onto itself");
		File renamed = FILES.copyFileWithNewName(source, out, "b.txt");
		assertEquals("alpha", FILES.readStringBufferFormFile(renamed).toString());

		// A move removes the source. Moving back keeps the new name c.txt, and moving a file into
		// its current folder returns null with the content intact.
		File moved = FILES.moveFileWithNewName(source, out, "c.txt");
		assertFalse(source.exists());
		assertArrayEquals("alpha".getBytes(), FILES.readFileInBuffer(moved));
		File movedBack = FILES.moveFile(moved, dir.toString());
		assertEquals("c.txt", movedBack.getName());
		assertFalse(moved.exists());
		assertNull(FILES.moveFile(movedBack, dir.toString()));
		assertEquals("alpha", Files.readString(movedBack.toPath()), "a file moved into its own folder stays");

		File streamed = dir.resolve("new/deep/d.txt").toFile();
		// The missing parent folders new and deep are created by writeStreamToFile.
		FILES.writeStreamToFile(streamed, new ByteArrayInputStream("delta".getBytes()));
		assertEquals("delta", Files.readString(streamed.toPath()));
	}

	@Test
	void filterEraseAndScan() throws Throwable {
		write("a.txt", "a");
		write("b.log", "b");
		write("sub/c.txt", "c");
		// The filter is not recursive, so sub/c.txt is left out, and b.log fails the extension.
		assertEquals(List.of("a.txt"), names(FILES.getFilteredExtFileFromFolder(dir.toFile(), ".txt")));

		List<String> scanned = new ArrayList<String>();
		// The recursive scan reports folders as well as files. The names are sorted because
		// traversal order is not fixed.
		FILES.scanDirectory(dir.toString(), true, file -> scanned.add(dir.relativize(file.toPath()).toString()));
		scanned.sort(null);
		assertEquals(List.of("a.txt", "b.log", "sub", "sub/c.txt"), scanned);

		// With false the folder itself stays and only its content goes; erasing the root's content
		// also removes the sub folder.
		FILES.eraseFolderContent(dir.resolve("sub").toFile(), false);
		assertTrue(Files.exists(dir.resolve("sub")));
		FILES.eraseFolderContent(dir.toFile(), false);
		assertEquals(0, dir.toFile().list().length);
	}

	private static List<String> names(File[] files) {
		List<String> names = new ArrayList<String>();
		Arrays.stream(files).forEach(file -> names.add(file.getName()));
		names.sort(null);
		return names;
	}

	@Test
	void unzipSkipsEntriesLeavingTheFolder() throws Exception {
		Files.createDirectories(dir.resolve("unzip"));
		File zip = dir.resolve("unzip/archive.zip").toFile();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// A folder entry, a file in it, an entry whose name climbs out with "..", and a file
			// whose folder has no entry of its own. Each file's content is its entry name.
			for (String name : new String[] { "docs/", "docs/readme.txt", "../evil.txt", "notes/todo.txt" }) {
				zos.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					zos.write(name.getBytes());
				}
				zos.closeEntry();
			}
		}
		// Entries are extracted into the folder holding the zip. The climbing entry must not
		// appear in the parent temp folder.
		FILES.decompressFile(zip);
		assertEquals("docs/readme.txt", Files.readString(dir.resolve("unzip/docs/readme.txt")));
		assertEquals("notes/todo.txt", Files.readString(dir.resolve("unzip/notes/todo.txt")), "a folder without its own entry");
		assertFalse(Files.exists(dir.resolve("evil.txt")));
	}
}
