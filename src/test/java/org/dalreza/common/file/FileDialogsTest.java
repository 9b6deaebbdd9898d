/*
 * Drives the four FileUtility dialogs in real windows: the Swing open and save dialogs and the
 * native AWT open and save dialogs. Each dialog is opened on the event thread, and a Swing timer
 * firing on that same thread during the modal loop finds the showing dialog and acts for the user.
 * The AWT FileDialog is forced instead of the GTK one, so its file list and buttons are components
 * the timer can find and press. Before each test the folder holds a.txt and b.log, and the parent
 * is a Panel inside an unshown Frame.
 */
package org.dalreza.common.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The four file dialogs in real windows (run under Xvfb): a timer plays the user.
 */
class FileDialogsTest {

	static {
		// the AWT file dialog, whose list and buttons the timer can use, rather than GTK's
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	private static final FileUtility FILES = FileUtility.getInstance();

	@TempDir
	Path dir;

	private Panel father;

	@BeforeEach
	void files() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.log"), "b");
		// The Frame gives the parent panel an owning window for the dialogs; it is never shown.
		Frame frame = new Frame("REF");
		father = new Panel();
		frame.add(father);
	}

	/** Opens the dialog on the event thread; when it shows, the user acts on it. */
	private static File choose(Callable<File> dialog, Consumer<Window> user) throws Exception {
		// Carries the chosen file from the event thread back to the test thread.
		AtomicReference<File> chosen = new AtomicReference<File>();
		// Fires every 100 ms until a showing Dialog appears. It stops before handing the window
		// over, so the user action runs once.
		Timer timer = new Timer(100, null);
		timer.addActionListener(event -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.filter(window -> window instanceof java.awt.Dialog).findFirst().ifPresent(window -> {
					timer.stop();
					user.accept(window);
				}));
		// invokeAndWait returns only after the modal dialog closes, yet the timer keeps firing
		// because the modal dialog pumps events. Checked exceptions are wrapped because the
		// Runnable cannot throw them.
		SwingUtilities.invokeAndWait(() -> {
			timer.start();
			try {
				chosen.set(dialog.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return chosen.get();
	}

	/**
	 * Depth-first search of nested containers, collecting every component of the type, including
	 * matching containers and their matching children.
	 */
	private static <T extends Component> java.util.List<T> find(Container container, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Presses the first button whose label is any of those given, by dispatching the action event
	 * a click would send. get() throws if no button matches.
	 */
	private static void press(Window dialog, String... labels) {
		Button button = find(dialog, Button.class).stream()
				.filter(candidate -> Arrays.asList(labels).contains(candidate.getLabel())).findFirst().get();
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}

	@Test
	void swingOpenDialogFiltersAndReturnsTheFile() throws Exception {
		File chosen = choose(() -> FILES.chooseFileByType(father, "Open", "Text files", new Object[] { "txt" }), dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			// The filter carries the given description and accepts only the listed extension.
			assertEquals("Text files", chooser.getFileFilter().getDescription());
			assertTrue(chooser.getFileFilter().accept(dir.resolve("a.txt").toFile()));
			assertFalse(chooser.getFileFilter().accept(dir.resolve("b.log").toFile()));
			chooser.setSelectedFile(dir.resolve("a.txt").toFile());
			chooser.approveSelection();
		});
		assertEquals(dir.resolve("a.txt").toFile(), chosen);
	}

	@Test
	void swingSaveDialogReturnsTheNamedFile() throws Exception {
		File chosen = choose(() -> FILES.chooseSaveFileByType(father, "Save"), dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(dir.resolve("out.txt").toFile());
			chooser.approveSelection();
		});
		assertEquals(dir.resolve("out.txt").toFile(), chosen);
	}

	@Test
	void nativeOpenDialogListsOnlyAcceptedFiles() throws Exception {
		File chosen = choose(() -> FILES.chooseNativeFileByType(father, "Open", "Text files", new Object[] { "txt" }), dialog -> {
			FileDialog fileDialog = (FileDialog) dialog;
			// The native dialog's title joins the title and the description with a space.
			assertEquals("Open Text files", fileDialog.getTitle());
			fileDialog.setDirectory(dir.toString());
			// The AWT dialog shows a folder list containing ".." and a file list. The list without
			// ".." is the file list, and it must show only a.txt.
			List fileList = find(dialog, List.class).stream().filter(list -> !Arrays.asList(list.getItems()).contains(".."))
					.findFirst().get();
			assertEquals(java.util.List.of("a.txt"), Arrays.asList(fileList.getItems()));
			// a double click on the file
			fileList.dispatchEvent(new ActionEvent(fileList, ActionEvent.ACTION_PERFORMED, "a.txt"));
		});
		// Compared as canonical files because the native dialog may build the path differently.
		assertEquals(dir.resolve("a.txt").toFile().getCanonicalFile(), chosen.getCanonicalFile());
	}

	@Test
	void nativeSaveDialogReturnsTheNamedFile() throws Exception {
		File chosen = choose(() -> FILES.chooseNativeSaveFileByType(father, "Save as"), dialog -> {
			FileDialog fileDialog = (FileDialog) dialog;
			fileDialog.setDirectory(dir.toString());
			fileDialog.setFile("out.txt");
			press(dialog, "Save");
		});
		assertEquals(dir.resolve("out.txt").toFile().getCanonicalFile(), chosen.getCanonicalFile());
	}

	@Test
	void nativeDialogOpensFromAComponentInADialog() throws Exception {
		Panel inDialog = new Panel();
		// The parent panel sits in a Dialog rather than a Frame, so the dialog must still open
		// when its owner is a dialog.
		new java.awt.Dialog(new Frame("REF")).add(inDialog);
		// Cancelling the native save dialog yields null.
		assertNull(choose(() -> FILES.chooseNativeSaveFileByType(inDialog, "Save as"), dialog -> press(dialog, "Cancel")));
	}

	@Test
	void cancelledDialogsReturnNull() throws Exception {
		// Cancelling either open dialog, Swing or native, must yield null.
		assertNull(choose(() -> FILES.chooseFileByType(father, "Open", "Text files", new Object[] { "txt" }),
				dialog -> find(dialog, JFileChooser.class).get(0).cancelSelection()));
		assertNull(choose(() -> FILES.chooseNativeFileByType(father, "Open", "Text files", new Object[] { "txt" }),
				dialog -> press(dialog, "Cancel")));
	}
}
