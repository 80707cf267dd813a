/*
 * Checks the folder chooser pieces against real folders in a temporary directory: DirChooser shown
 * modally, where a new folder can be made and picked; DirTree with its folder nodes, selection
 * listeners and key listeners; and CreateNewFileDialog, which browses folders through a roots
 * combo and a folder list and builds the new file's path. UI steps run on the event thread or
 * through the Swing helpers, and tearDown closes what is left.
 */
package com.ixnovia.util.ui.dirchooser;

import static com.ixnovia.Swing.click;
import static com.ixnovia.Swing.find;
import static com.ixnovia.Swing.key;
import static com.ixnovia.Swing.modal;
import static com.ixnovia.Swing.onEdt;
import static com.ixnovia.Swing.showing;
import static com.ixnovia.Swing.type;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnovia.Swing;
import com.ixnovia.util.ui.SimpleDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirChooserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Swing.closeAll();
	}

	@Test(timeout = 30000)
	public void newFolderMadeInTheChooserIsWhatOkReturns() throws Exception {
		final File start = tmp.newFolder("start");
		final File made = new File(start, "made");
		// modal answers what DirChooser.show returned once the steps below close it.
		assertEquals(made, modal(() -> DirChooser.show(new JFrame(), "Pick", start), () -> {
			DirChooser chooser = showing(DirChooser.class);
			// The chooser must have selected the start folder before New folder is pressed, since
			// the new folder is made inside the selected one.
			waitFor(() -> start.equals(chooser.getSelectedDirectory()));
			click(Swing.button(chooser, "New folder"));
			// The name is asked in a SimpleDialog; Enter there confirms it.
			SimpleDialog ask = showing(SimpleDialog.class);
			JTextField name = find(ask, JTextField.class, f -> true);
			waitFor(name::isFocusOwner);
			type(name, "made");
			waitFor(() -> name.getText().equals("made"));
			key(name, KeyEvent.VK_ENTER);
			// Once made, the new folder becomes the chooser's selection, which Ok then returns.
			waitFor(() -> made.equals(chooser.getSelectedDirectory()));
			click(Swing.button(chooser, "Ok"));
		}));
		// The folder really exists on disk, not only in the tree.
		assertTrue(made.isDirectory());
	}

	@Test(timeout = 30000)
	public void cancelReturnsNull() throws Exception {
		final File start = tmp.newFolder("start");
		assertNull(modal(() -> DirChooser.show(new JFrame(), "Pick", start),
				() -> click(showing(DirChooser.class).cancelButton)));
	}

	@Test
	public void treeListsFoldersByNameAndTellsListenersTheOldAndNewFolder() throws Exception {
		final File top = tmp.newFolder("top");
		for (String name : new String[] { "b", "A", "c" }) {
			new File(top, name).mkdir();
		}
		// A plain file beside the folders, which the tree must leave out.
		new File(top, "file.txt").createNewFile();
		final DirTree tree = new DirTree();
		final List<String> events = new ArrayList<>();
		// Each listener call gets the previous folder and the new one; the first previous is null.
		tree.addSelectionListener((old, now) -> events.add(old + ">" + now));
		onEdt(() -> {
			tree.setSelectedDirectory(top);
			tree.setSelectedDirectory(new File(top, "b"));
		});
		assertEquals(new File(top, "b"), tree.getSelectedDirectory());
		assertEquals(List.of("null>" + top, top + ">" + new File(top, "b")), events);

		TreeModel model = tree.tree.getModel();
		// The parent of the selected path is the node for top, whose children are read from the
		// tree model.
		Object topNode = tree.tree.getSelectionPath().getParentPath().getLastPathComponent();
		List<String> children = new ArrayList<>();
		for (int i = 0; i < model.getChildCount(topNode); i++) {
			children.add(model.getChild(topNode, i).toString());
		}
		// Only the three folders appear, in the order "A", "b", "c"; file.txt is absent.
		assertEquals(List.of("A", "b", "c"), children);

		// a file or a missing folder leaves the selection as it was
		onEdt(() -> {
			tree.setSelectedDirectory(new File(top, "file.txt"));
			tree.setSelectedDirectory(new File(top, "none"));
		});
		assertEquals(new File(top, "b"), tree.getSelectedDirectory());
	}

	@Test(timeout = 30000)
	public void keysPressedInTheTreeReachTheTreesKeyListeners() throws Exception {
		final DirTree tree = new DirTree();
		final List<Integer> pressed = new ArrayList<>();
		// The listener goes on the DirTree, while the key below is pressed on its inner tree.
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				pressed.add(event.getKeyCode());
			}
		});
		final JFrame frame = new JFrame();
		onEdt(() -> {
			frame.add(tree);
			frame.pack();
			frame.setVisible(true);
			tree.tree.requestFocusInWindow();
		});
		// Keys go to the focus owner, so the test waits for the inner tree to hold the focus.
		waitFor(tree.tree::isFocusOwner);
		key(tree.tree, KeyEvent.VK_F5);
		waitFor(() -> pressed.size() == 1);
		assertEquals(List.of(KeyEvent.VK_F5), pressed);
	}

	@Test
	public void createNewFileDialogBrowsesFoldersAndNamesTheFile() throws Exception {
		final File home = tmp.newFolder("home");
		final File docs = new File(home, "docs");
		docs.mkdir();
		final File root = File.listRoots()[0];
		final CreateNewFileDialog dialog = new CreateNewFileDialog(home, new JFrame());
		assertEquals("Create new file", dialog.getTitle());
		assertNull(Swing.button(dialog, "test"));
		// The combo starts at the first file system root even though the dialog opens in home.
		assertEquals(root, dialog.combo.getSelectedRoot());
		assertEquals(home.getAbsolutePath(), dialog.label.getText());

		onEdt(() -> {
			dialog.setVisible(true);
			// Double-clicking docs enters it, so the list and the label both move to docs.
			doubleClick(dialog.list, docs);
		});
		assertEquals(docs, dialog.list.getParentFile());
		assertEquals(docs.getAbsolutePath(), dialog.label.getText());
		// A second double-click with docs selected takes the dialog back to home.
		onEdt(() -> doubleClick(dialog.list, docs));
		assertEquals(home.getAbsolutePath(), dialog.label.getText());

		onEdt(() -> {
			// Passing through null makes root a fresh selection although it was already selected,
			// so the list is loaded for root.
			dialog.combo.setSelectedItem(null);
			dialog.combo.setSelectedItem(root);
		});
		assertEquals(root, dialog.list.getParentFile());
		assertEquals(root.getAbsolutePath(), dialog.label.getText());
		// At a root the list does not start with the root itself.
		assertFalse(root.equals(dialog.list.getModel().getElementAt(0)));

		onEdt(() -> {
			dialog.setCreatedFile("new.txt");
			dialog.okButton.doClick();
		});
		assertEquals(CreateNewFileDialog.OK_RESULT, dialog.getReturnCode());
		assertFalse(dialog.isDisplayable());
		// The created file's path is the list's current folder, the separator and the given name.
		assertEquals(root.getAbsolutePath() + File.separator + "new.txt", dialog.getCreatedFile());

		CreateNewFileDialog cancelled = new CreateNewFileDialog(home, new JFrame());
		onEdt(() -> cancelled.cancelButton.doClick());
		assertEquals(CreateNewFileDialog.CANCEL_RESULT, cancelled.getReturnCode());
	}

	/** selects the folder in the list and double-clicks it */
	private static void doubleClick(DirList list, File folder) {
		list.setSelectedValue(folder, true);
		// A MOUSE_CLICKED event with a click count of 2 at 5,5, dispatched straight to the list so
		// no real mouse is needed.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
	}
}
