/*
 * Drives a Swing setup dialog built from a DocBook book whose refentry elements describe typed
 * parameters. The dialog has three parts. A reference tree selects entries. A ParameterView page
 * shows a form for the selected entry with a Set button. A SetupView summary shows the values,
 * with links that select an entry or remove its value. The com.ixnovia.Swing helpers show the
 * dialog, find components, click them and wait for conditions, while onEdt runs each read or
 * change on the event dispatch thread. Further tests check Validator by type, the tree's laic mode
 * and the removal of link listeners.
 */
package com.ixnovia.util.docbook.ui;

import static com.ixnovia.Swing.button;
import static com.ixnovia.Swing.click;
import static com.ixnovia.Swing.find;
import static com.ixnovia.Swing.onEdt;
import static com.ixnovia.Swing.show;
import static com.ixnovia.Swing.showing;
import static com.ixnovia.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnovia.Swing;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Test;

public class SetupDialogTest {

	/**
	 * userlevel='laic' marks entries the tree shows in laic mode, and the type in refmiscinfo
	 * chooses the form field and the validation. Here port and host are laic while secure and
	 * routes are not, so the Advanced reference has nothing to show at first.
	 */
	private static String entry(String id, boolean laic, String type) {
		return "<refentry id='" + id + "'" + (laic ? " userlevel='laic'" : "") + "><refmeta><refmiscinfo role='type'>"
				+ type + "</refmiscinfo></refmeta><refnamediv><refname>" + id + "</refname><refpurpose>Sets the " + id
				+ ".</refpurpose></refnamediv><refsect1><title>Description</title><para>About " + id
				+ ".</para></refsect1></refentry>";
	}

	private static final String BOOK = "<book><bookinfo><title>Server setup</title></bookinfo>"
			+ "<reference><title>Network</title>" + entry("port", true, "integer") + entry("host", true, "string")
			+ entry("secure", false, "boolean") + "</reference>"
			+ "<reference><title>Advanced</title>" + entry("routes", false, "table") + "</reference></book>";

	@After
	public void tearDown() {
		Swing.closeAll();
	}

	private static Document book() throws Exception {
		return DocumentHelper.parseText(BOOK);
	}

	/**
	 * The one-element array carries the value out of the lambda, because captured locals must be
	 * effectively final. The value is read once onEdt has returned.
	 */
	private static <T> T inEdt(Supplier<T> read) {
		Object[] value = new Object[1];
		onEdt(() -> value[0] = read.get());
		return (T) value[0];
	}

	/**
	 * Document.getText throws a checked exception, which a Supplier cannot pass on, so it is
	 * wrapped in an AssertionError.
	 */
	private static String text(JEditorPane pane) {
		return inEdt(() -> {
			try {
				return pane.getDocument().getText(0, pane.getDocument().getLength());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** waits for the page's form field of the type, then sets its value as a user would and submits */
	private static <T> T field(ParameterView page, Class<T> type) {
		// Waits until both a component of the type and the Set button exist on the page, since the
		// form is built after an entry is selected. It then returns the first component of that
		// type.
		waitFor(() -> inEdt(() -> find(page, type, f -> true) != null && button(page, "Set") != null));
		return inEdt(() -> find(page, type, f -> true));
	}

	/** clicks the link whose text is the occurrence of word after the text after */
	private static void clickLink(SetupView view, String after, String word) {
		String text = text(view);
		// The search for word starts at the first occurrence of after. With "" that is the first
		// occurrence in the whole text. With "example.org", it is the first "unedit" following the
		// host value.
		int at = text.indexOf(word, text.indexOf(after));
		onEdt(() -> {
			try {
				// Clicks one character into the word, halfway down its bounds, by dispatching a
				// left-button MOUSE_CLICKED event straight to the view.
				Rectangle r = view.modelToView2D(at + 1).getBounds();
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						MouseEvent.BUTTON1_DOWN_MASK, r.x + 1, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * Lists the node names depth-first, each parent before its children, leaving out the root
	 * itself.
	 */
	private static List<String> tree(TreeModel model, Object node) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			names.add(child.toString());
			names.addAll(tree(model, child));
		}
		return names;
	}

	@Test(timeout = 60000)
	public void parametersAreEditedThroughTheTreeThePagesAndTheLinks() throws Exception {
		Properties params = new Properties();
		params.setProperty("host", "example.org");
		params.setProperty("secure", "on");
		params.setProperty("routes", "a=1; b=2; ");
		final SetupDialog dialog = new SetupDialog(null, book(), params);
		assertEquals("Server setup", dialog.getTitle());
		final ReferenceTree tree = dialog.getReferenceTree();
		// Only laic entries and the reference holding them appear at first.
		assertEquals(List.of("Network", "port", "host"), tree(tree.getModel(), tree.getModel().getRoot()));

		show(dialog, () -> {
			ParameterView page = find(dialog.getContentPane(), ParameterView.class, p -> true);
			SetupView view = find(dialog.getContentPane(), SetupView.class, p -> true);
			// The summary shows host's value once it has been built from params.
			waitFor(() -> text(view).contains("example.org"));

			// an integer entry refuses text and takes a number
			onEdt(() -> {
				TreeModel model = tree.getModel();
				Object network = model.getChild(model.getRoot(), 0);
				// The path root, Network, first child selects the port entry.
				tree.setSelectionPath(new TreePath(new Object[] { model.getRoot(), network, model.getChild(network, 0) }));
			});
			JTextField port = field(page, JTextField.class);
			onEdt(() -> port.setText("abc"));
			click(button(page, "Set"));
			JDialog error = showing(JDialog.class, d -> "Validation Error".equals(d.getTitle()));
			click(button(error, "OK"));
			waitFor(() -> !error.isShowing());
			// The rejected "abc" must not reach the parameters.
			assertFalse(inEdt(() -> dialog.getParameters().containsKey("port")));
			onEdt(() -> port.setText("8080"));
			click(button(page, "Set"));
			waitFor(() -> text(view).contains("8080"));

			// a hidden entry is reached through its link; unchecked is off
			clickLink(view, "", "secure");
			JCheckBox secure = field(page, JCheckBox.class);
			assertTrue(inEdt(secure::isSelected));
			click(secure);
			click(button(page, "Set"));
			waitFor(() -> text(view).matches("(?s).*secure\\s+off.*"));

			// a table is edited one row a line and shown as rows
			assertTrue(text(view).matches("(?s).*a\\s+1\\s+b\\s+2.*"));
			clickLink(view, "", "routes");
			JTextArea routes = field(page, JTextArea.class);
			// The stored "a=1; b=2; " is shown one row per line. After Set, the rows are joined
			// back into "a=1; c=3; ", as the expected properties show.
			assertEquals("a=1;\nb=2;", inEdt(routes::getText).trim());
			onEdt(() -> routes.setText("a=1;\nc=3;\n"));
			click(button(page, "Set"));
			waitFor(() -> text(view).matches("(?s).*a\\s+1\\s+c\\s+3.*"));

			// Unediting host removes its value, which is why host is missing from the expected
			// properties.
			clickLink(view, "example.org", "unedit");
			waitFor(() -> !text(view).contains("example.org"));
			click(button(dialog, "Ok"));
		});

		assertTrue(dialog.isOk());
		Properties expected = new Properties();
		expected.setProperty("port", "8080");
		expected.setProperty("secure", "off");
		expected.setProperty("routes", "a=1; c=3; ");
		assertEquals(expected, dialog.getParameters());
		// Reaching hidden entries through links has taken the tree out of laic mode.
		assertFalse(((ReferenceTreeModel) tree.getModel()).isLaicMode());
	}

	@Test(timeout = 60000)
	public void theTreeIsReadableOnceTheIntroPageIsLoaded() throws Exception {
		final SetupDialog dialog = new SetupDialog(null, book(), new Properties());
		final ReferenceTree tree = dialog.getReferenceTree();
		show(dialog, () -> {
			ParameterView page = find(dialog.getContentPane(), ParameterView.class, p -> true);
			waitFor(() -> text(page).contains("Select a parameter"));
			// The tree's visible width must be at least its preferred width, so no node name is
			// cut off.
			assertTrue(inEdt(() -> tree.getVisibleRect().width >= tree.getPreferredSize().width));
			click(button(dialog, "Cancel"));
		});
	}

	@Test(timeout = 60000)
	public void cancelClosesWithoutOk() throws Exception {
		final SetupDialog dialog = new SetupDialog(null, book(), new Properties());
		show(dialog, () -> click(button(dialog, "Cancel")));
		assertFalse(dialog.isOk());
	}

	@Test
	public void validatorsCheckAndRewriteTheValueByType() throws Exception {
		// Each row gives type, input and expected stored value. A boolean without a value becomes
		// "off", a table's newlines and tabs become "a=1; b=2; " with one trailing space, and an
		// unknown type passes through unchanged.
		String[][] good = { { "integer", "12", "12" }, { "float", "1.5", "1.5" }, { "uri", "http://x/y", "http://x/y" },
				{ "boolean", null, "off" }, { "boolean", "on", "on" }, { "table", "a=1;\nb=2;\t", "a=1; b=2; " },
				{ "string", "any text", "any text" }, { "unknown", "x", "x" } };
		for (String[] c : good) {
			Map params = new HashMap();
			params.put("type", c[0]);
			if (c[1] != null) {
				params.put("value", c[1]);
			}
			Validator.validate(params);
			assertEquals(c[0], c[2], params.get("value"));
		}
		// A decimal is rejected for integer, a word for float, and a space for uri.
		String[][] bad = { { "integer", "1.5" }, { "float", "x" }, { "uri", "a b" } };
		for (String[] c : bad) {
			Map params = new HashMap();
			params.put("type", c[0]);
			params.put("value", c[1]);
			try {
				Validator.validate(params);
				fail(c[0]);
			} catch (ValidationException expected) {
			}
		}
	}

	@Test
	public void treeSwitchesOutOfLaicModeOnlyForAHiddenEntry() throws Exception {
		// The second argument starts the tree in laic mode. host is laic, so selecting it keeps
		// the mode. The unknown id returns false but still leaves laic mode, after which the
		// hidden "routes" can be selected.
		ReferenceTree tree = new ReferenceTree(new ReferencesModel(book()), true);
		assertTrue(tree.selectReferenceEntry("host"));
		assertTrue(((ReferenceTreeModel) tree.getModel()).isLaicMode());
		assertFalse(tree.selectReferenceEntry("nothing"));
		assertFalse(((ReferenceTreeModel) tree.getModel()).isLaicMode());
		assertTrue(tree.selectReferenceEntry("routes"));
		assertEquals("routes", tree.getLastSelectedPathComponent().toString());
	}

	@Test
	public void aRemovedLinkListenerHearsNoMoreClicks() throws Exception {
		ReferencesModel rm = new ReferencesModel(book());
		Properties params = new Properties();
		params.setProperty("port", "1");
		SetupView view = new SetupView(new SetupModel(rm, params));
		final List<String> clicks = new ArrayList<>();
		ReferenceLinkListener listener = new ReferenceLinkListener() {
			public void clickOnReferenceEntry(String refEntryId) {
				clicks.add(refEntryId);
			}
			public void clickOnUnedit(String refEntryId) {
				clicks.add("unedit " + refEntryId);
			}
		};
		view.addReferenceLinkListener(listener);
		// The href "unedit(port)" reaches clickOnUnedit with "port". After the listener is
		// removed, the plain "port" link adds nothing, so only one click is recorded.
		view.hyperlinkUpdate(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, "unedit(port)"));
		view.removeReferenceLinkListener(listener);
		view.hyperlinkUpdate(new javax.swing.event.HyperlinkEvent(view, javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, null, "port"));
		assertEquals(List.of("unedit port"), clicks);
	}
}
