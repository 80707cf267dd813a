/*
 * Builds a small tree of annotation files in a temporary folder and checks how DirectoryBrowser,
 * driven by an AnnotationVisitFilter for the "local" namespace, hands them to an
 * AnnotationVisitor. Each handler returns the context the next file receives, so the result
 * records which handler saw which file and in what order. Failures surface as traumas whose diag
 * call is dispatched to the matching method of DIAG, which prefixes the caller's context.
 */
package com.ixnovia.util.io.dirbrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixnovia.util.io.dirbrowse.AnnotationVisitor.AnnotationHandlingFailed;
import com.ixnovia.util.io.dirbrowse.DirectoryBrowser.BaseTrauma;
import com.ixnovia.util.io.dirbrowse.DirectoryBrowser.RootDirDoesNotExist;
import com.ixnovia.util.io.dirbrowse.DirectoryBrowser.VisitFileFailed;
import com.ixnovia.util.trauma.Trauma;

import java.io.File;
import java.io.Serializable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	/** appends "handler:namespace/name;" to the context string */
	private static AnnotationVisitor.NamespaceHandler handler(final String name) {
		// The handler returns the extended context instead of changing it, so the browse result is
		// the chain of every call in visiting order.
		return (visited, namespace, context) -> context + name + ":" + namespace + "/" + visited.getName() + ";";
	}

	private static final BaseTrauma.Diag DIAG = new BaseTrauma.Diag() {
		public Object visitFileFailed(VisitFileFailed trauma, Object diagCtx, File visited) {
			return diagCtx + " visit " + visited.getName();
		}
		public Object rootDirDoesNotExist(RootDirDoesNotExist trauma, Object diagCtx, File root) {
			return diagCtx + " root " + root.getName();
		}
	};

	private void file(String path) throws Exception {
		File file = new File(root, path);
		// createNewFile needs an existing parent folder, so the folders on the path are made
		// first.
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	private DirectoryBrowser browser(File root) throws Exception {
		// The same filter object serves both as the browse filter and as the visit filter handed
		// to DirectoryBrowser.
		AnnotationVisitFilter filter = new AnnotationVisitFilter(root, new String[] { "local" });
		return new DirectoryBrowser(root, filter.getBrowseFilter(), filter);
	}

	@Before
	public void setUp() throws Exception {
		root = tmp.newFolder("root");
		file(".annotations/a.txt");
		file(".annotations/local/b.txt");
		file(".annotations/local/deep/c.txt");
		file(".annotations/other/d.txt");
		file("e.txt");
		file("sub/.annotations/f.txt");
	}

	@Test
	public void annotationFilesReachTheHandlerOfTheirNamespaceWithTheContextThreadedThrough() throws Exception {
		AnnotationVisitor visitor = new AnnotationVisitor();
		visitor.addHandler("local", handler("local"));
		visitor.addHandler(namespace -> true, handler("any"));
		// Traced: a.txt lies in the root namespace "", so only the predicate handler takes it;
		// b.txt lies in "local", where the named handler wins over the predicate that also
		// matches; c.txt under deep, d.txt under other, e.txt and sub/.annotations/f.txt never
		// reach a handler.
		assertEquals(">any:/a.txt;local:local/b.txt;", browser(root).browse(visitor, ">"));
	}

	@Test
	public void aFailingHandlerEndsTheWalkAndDiagReachesItsMethod() throws Exception {
		AnnotationVisitor visitor = new AnnotationVisitor();
		final StringBuilder seen = new StringBuilder();
		visitor.addHandler("", (visited, namespace, context) -> {
			seen.append(visited.getName());
			throw new AnnotationHandlingFailed(visited, namespace);
		});
		visitor.addHandler("local", handler("local"));
		try {
			browser(root).browse(visitor, "");
			fail();
		} catch (AnnotationHandlingFailed e) {
			// Only a.txt was seen, so the exception stopped the walk before b.txt and its "local"
			// handler.
			assertEquals("a.txt", seen.toString());
			assertEquals("ctx visit a.txt", e.diag(DIAG, "ctx"));
		}
	}

	@Test
	public void aMissingRootIsReported() throws Exception {
		File missing = new File(root, "missing");
		try {
			// The context can be null because the missing root is reported before any file is
			// visited.
			browser(missing).browse(new AnnotationVisitor(), null);
			fail();
		} catch (RootDirDoesNotExist e) {
			assertEquals("ctx root missing", e.diag(DIAG, "ctx"));
		}
	}

	/** a diag group that also implements a top-level interface */
	static class SerializableDiag implements Serializable, VisitFileFailed.Diag {
		public Object visitFileFailed(VisitFileFailed trauma, Object diagCtx, File visited) {
			return diagCtx + " visit " + visited.getName();
		}
	}

	@Test
	public void traumaSkipsInterfacesOfTheGroupThatNoTypeEncloses() {
		// VisitFileFailed's diag still reaches visitFileFailed although the group also implements
		// Serializable.
		assertEquals("ctx visit a.txt", Trauma.diag(new VisitFileFailed(new File("a.txt")), new SerializableDiag(), "ctx"));
	}
}
