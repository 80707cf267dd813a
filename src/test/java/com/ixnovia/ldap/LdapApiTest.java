/*
 * Runs LdapApi against an in-memory UnboundID directory that listens on loopback over both plain
 * LDAP and LDAPS. The server, its certificate and the JVM trust store are set up once for the
 * class. Before each test the directory is reset to the base and People entries, and a fresh
 * LdapApi binds as the manager. An interceptor on the server records every modification it
 * receives, so tests can check exactly which add, replace and delete operations LdapApi sends.
 */
package com.ixnovia.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnovia.Swing;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LdapApiTest {

	private static final String BASE = "dc=example,dc=com";
	private static final String PEOPLE = "ou=People," + BASE;
	private static final String MANAGER = "cn=Manager," + BASE;
	/**
	 * Used both as the manager's bind password and as the password of the key and trust stores.
	 */
	private static final String PASSWORD = "secret";

	/**
	 * Holds the key store, certificate and trust store for the whole class, and is deleted after
	 * the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by all tests; connect resets its contents before each one.
	 */
	private static InMemoryDirectoryServer server;
	/** "TYPE attribute" of each modification the server received */
	private static final List<String> modifications = new ArrayList<>();

	private LdapApi api;

	/**
	 * Runs the JDK's keytool on PKCS12 stores protected by PASSWORD. -noprompt stops the
	 * certificate import from asking for confirmation, and a non-zero exit fails the setup.
	 */
	private static void keytool(String... args) throws Exception {
		List<String> line = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-noprompt",
				"-storetype", "PKCS12", "-storepass", PASSWORD));
		line.addAll(List.of(args));
		if (new ProcessBuilder(line).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// a self-signed certificate for localhost, trusted by this JVM
		File keyStore = new File(tmp.getRoot(), "server.p12");
		File cert = new File(tmp.getRoot(), "server.cer");
		File trustStore = new File(tmp.getRoot(), "trust.p12");
		// The subject alternative name makes the certificate match "localhost", the host in every
		// ldaps URL; the certificate stays valid for two days.
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", keyStore.getPath());
		keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-file", cert.getPath());
		keytool("-importcert", "-alias", "server", "-file", cert.getPath(), "-keystore", trustStore.getPath());
		// Set before any TLS connection in this JVM. The default SSL context reads these
		// properties when it is first created, and the client's ldaps sockets come from that
		// context.
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.addAdditionalBindCredentials(MANAGER, PASSWORD);
		InetAddress localhost = InetAddress.getLoopbackAddress();
		SSLUtil ssl = new SSLUtil(new KeyStoreKeyManager(keyStore, PASSWORD.toCharArray(), "PKCS12", "server"), null);
		// Port 0 lets the system pick free ports; url() asks the server for them by listener name.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", localhost, 0, null),
				InMemoryListenerConfig.createLDAPSConfig("ldaps", localhost, 0, ssl.createSSLServerSocketFactory(), null));
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			// like a directory that allows unauthenticated binds, it takes a name with an empty
			// password as an anonymous bind
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				if (request.getRequest().getPassword().getValue().length == 0) {
					request.setRequest(new SimpleBindRequest());
				}
			}

			public void processModifyRequest(InMemoryInterceptedModifyRequest request) {
				for (Modification m : request.getRequest().getModifications()) {
					// Records strings such as "REPLACE sn" or "DELETE telephoneNumber".
					modifications.add(m.getModificationType().getName().toUpperCase() + " " + m.getAttributeName());
				}
			}
		});
		server = new InMemoryDirectoryServer(config);
		server.startListening();
	}

	@AfterClass
	public static void stopServer() {
		// Passing true also closes any open client connections.
		server.shutDown(true);
	}

	@Before
	public void connect() throws Exception {
		// Clearing removes even the base entry, so both levels are added again before LdapApi
		// connects.
		server.clear();
		server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: " + PEOPLE, "objectClass: top", "objectClass: organizationalUnit", "ou: People");
		api = LdapApi.create(url("ldap"), MANAGER, PASSWORD);
		// Cleared after the setup, so only the test's own changes are counted.
		modifications.clear();
	}

	@After
	public void close() throws Exception {
		api.close();
	}

	private static String url(String listener) {
		return listener + "://localhost:" + server.getListenPort(listener);
	}

	private static String person(String cn) throws Exception {
		// Rdn.escapeValue protects characters that are special in a DN, such as a backslash. '*'
		// and parentheses need no escaping here but are special in search filters. Each person
		// gets four attributes: objectClass, cn, sn and userPassword.
		String dn = "cn=" + Rdn.escapeValue(cn) + "," + PEOPLE;
		server.add("dn: " + dn, "objectClass: top", "objectClass: person", "cn: " + cn, "sn: Smith", "userPassword: pw-" + cn);
		return dn;
	}

	private static Set<String> names(NamingEnumeration<SearchResult> results) throws Exception {
		Set<String> names = new HashSet<>();
		while (results.hasMore()) {
			// Names are relative to the search base, such as "cn=ann,ou=People" for a search from
			// BASE.
			names.add(results.next().getName());
		}
		return names;
	}

	@Test
	public void createBindsWithTheGivenPrincipal() throws Exception {
		assertEquals(MANAGER, api.getPrincipal());
		// People was added with two object classes, top and organizationalUnit.
		assertEquals(2, api.getAttributes(PEOPLE).get("objectClass").size());
		// An empty password must fail too, although the interceptor would let the server accept it
		// as an anonymous bind; only LdapApi can refuse it.
		for (String password : new String[] { "wrong", "" }) {
			try {
				LdapApi.create(url("ldap"), MANAGER, password);
				fail(password);
			} catch (AuthenticationException expected) {
			}
		}
	}

	@Test
	public void searchesFindChildrenAndAttributes() throws Exception {
		String dn = person("ann");
		person("ab");
		person("a*b");
		person("a(b)");
		person("a\\b");
		// ann plus the four names holding filter characters make five children.
		assertEquals(5, names(api.getChildren(PEOPLE, LdapApi.RETURN_NO_ATTRS)).size());
		assertEquals(Set.of("cn=ann,ou=People"), names(api.search(BASE, "(cn=ann)", SearchControls.SUBTREE_SCOPE, null)));
		for (String cn : List.of("a*b", "a(b)", "a\\b")) {
			// Each name must be escaped in the filter. Unescaped, "a*b" would be a wildcard
			// matching ab, a*b and a\b, and hasMore would then be true.
			NamingEnumeration<SearchResult> found = api.findChild(cn, PEOPLE, new String[] { "cn" });
			assertEquals(cn, found.next().getAttributes().get("cn").get());
			assertFalse(found.hasMore());
		}

		Attributes all = api.getAttributes(dn);
		assertEquals("Smith", all.get("sn").get());
		// These are objectClass, cn, sn and userPassword, as added by person.
		assertEquals(4, all.size());
		assertEquals(0, api.getAttributes(dn, LdapApi.RETURN_NO_ATTRS).size());
		Attributes some = api.getAttributes(dn, new String[] { "sn" });
		assertEquals(1, some.size());
	}

	@Test
	public void entryChangesAreSentAsAddReplaceAndRemove() throws Exception {
		String dn = "cn=bob," + PEOPLE;
		LdapEntry entry = new LdapEntry(dn);
		entry.setAttributeValues("objectClass", new Object[] { "top", "person" });
		entry.setAttribute("cn", "bob");
		entry.setAttribute("sn", "Old");
		entry.setAttribute("telephoneNumber", "123");
		entry.createEntry(api);
		// Creating the entry is an add request, which the modify interceptor does not see.
		assertTrue(modifications.isEmpty());

		LdapEntry stored = new LdapEntry(dn, api.getAttributes(dn));
		stored.setAttribute("sn", "New");
		stored.createAttribute("description", false).add("tall");
		stored.removeAttribute("telephoneNumber");
		// seeAlso is created and removed before any store, so it must produce no request at all.
		stored.createAttribute("seeAlso", false);
		stored.removeAttribute("seeAlso");
		// The removed attribute still exists as an object but refuses new values.
		LdapAttribute removed = stored.getAttribute("telephoneNumber");
		try {
			removed.add("456");
			fail();
		} catch (RuntimeException expected) {
		}
		stored.modifyAttributes(api);
		// Only three requests are sent: seeAlso is gone, and cn and objectClass were never
		// touched.
		assertEquals(Set.of("REPLACE sn", "ADD description", "DELETE telephoneNumber"), new HashSet<>(modifications));

		Attributes now = api.getAttributes(dn);
		assertEquals("New", now.get("sn").get());
		assertEquals("tall", now.get("description").get());
		assertNull(now.get("telephoneNumber"));

		modifications.clear();
		// Reading an attribute does not mark it changed, and the previous modify left nothing
		// pending, so the second call sends nothing.
		stored.getAttribute("sn");
		stored.modifyAttributes(api);
		assertTrue(modifications.isEmpty());
	}

	@Test
	public void anAttributeRemovedAndSetAgainReplacesTheStoredOne() throws Exception {
		String dn = person("ann");
		LdapEntry entry = new LdapEntry(dn, api.getAttributes(dn));
		entry.createAttribute("description", false).add("kept");
		entry.modifyAttributes(api);
		entry = new LdapEntry(dn, api.getAttributes(dn));
		entry.removeAttribute("sn");
		// Removing and then setting again yields a single REPLACE, so "Smith" is gone and only
		// "Jones" remains.
		entry.setAttribute("sn", "Jones");
		entry.removeAttribute("description");
		// Setting no values after a removal also gives a REPLACE. A replace with no values deletes
		// the attribute, as the null read below confirms.
		entry.setAttributeValues("description", null);
		modifications.clear();
		entry.modifyAttributes(api);
		assertEquals(Set.of("REPLACE sn", "REPLACE description"), new HashSet<>(modifications));
		Attributes now = api.getAttributes(dn);
		assertEquals(1, now.get("sn").size());
		assertEquals("Jones", now.get("sn").get());
		assertNull(now.get("description"));
	}

	@Test
	public void removeEntryAndRemoveDirectoryDeleteFromTheServer() throws Exception {
		String ann = person("ann");
		person("bob");
		api.removeEntry(ann);
		assertEquals(Set.of("cn=bob"), names(api.getChildren(PEOPLE, null)));
		// People still holds bob here, so removeDirectory has to delete the entry together with
		// its children.
		api.removeDirectory(PEOPLE);
		assertEquals(0, names(api.getChildren(BASE, null)).size());
	}

	@Test
	public void authenticateChecksAUsersPassword() throws Exception {
		String ann = person("ann");
		assertTrue(api.authenticate(ann, "pw-ann"));
		assertFalse(api.authenticate(ann, "wrong"));
		// Fails for an empty password, which the server would otherwise take as an anonymous bind.
		assertFalse(api.authenticate(ann, ""));
		// The check does its own bind, and the api's connection stays bound as the manager.
		assertEquals(MANAGER, api.getPrincipal());
	}

	/** connections open on the server, each read by a thread of its own */
	private static long openConnections() {
		// Counts server threads by name, one for each client connection the listener is still
		// reading.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("LDAPListener client connection reader")).count();
	}

	@Test
	public void authenticateLeavesNoConnectionOpen() throws Exception {
		String ann = person("ann");
		long open = openConnections();
		assertTrue(api.authenticate(ann, "pw-ann"));
		assertTrue(api.authenticate(ann, "pw-ann"));
		// Server threads end a little after the client closes, hence the wait; a connection left
		// open by either call keeps the count above open.
		Swing.waitFor(() -> openConnections() <= open);
	}

	@Test
	public void ldapsUrlsGoThroughTheSslSocketFactory() throws Exception {
		LdapApi secure = LdapApi.create(url("ldaps"), MANAGER, PASSWORD);
		try {
			// The context environment names the socket factory, so the ldaps connection goes
			// through it. The search below also shows that the TLS handshake succeeded with the
			// trust store from startServer.
			assertEquals(LDAPSSLSocketFactory.class.getName(),
					secure.getDirContext().getEnvironment().get("java.naming.ldap.factory.socket"));
			assertEquals(Set.of("ou=People"), names(secure.getChildren(BASE, null)));
		} finally {
			secure.close();
		}
	}

	@Test
	public void schemaListsTheClassesOfAnEntry() throws Exception {
		String ann = person("ann");
		Set<String> classes = new HashSet<>();
		for (NamingEnumeration<NameClassPair> e = api.getSchema(ann); e.hasMore();) {
			// Lower-cased because the server may report class names in another case; the set is
			// shown as the message when the check fails.
			classes.add(e.next().getName().toLowerCase());
		}
		assertTrue(classes.toString(), classes.contains("person"));
	}
}
