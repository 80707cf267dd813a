/*
 * Wraps one bound JNDI directory context and offers search, read, modify, create and delete calls
 * on it. The static create methods build the connection environment, adding a custom SSL socket
 * factory for ldaps URLs. The constructor binds at once, so a returned instance is already logged
 * in. The environment is kept so authenticate can try another bind without touching the shared
 * context.
 */
package com.ixnovia.ldap;

import com.ixnovia.util.Log;

import java.security.Security;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Ldaps API operation on Ldap server.
 */
public class LdapApi {

    private static final String LDAP_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String AUTHENTICATION =  "simple";

    private static final String SOCKET_FACTORY = LDAPSSLSocketFactory.class.getName();

    static {
        // Registers the provider once per class load; any exception is only logged, so the JVM's
        // existing providers stay in use and class loading does not fail here.
        try {
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        catch (Exception ex) {
            Log.warn("BouncyCastleProvider not loaded, using default.", ex);
        }
    }

    /**
     * JNDI treats a null attribute list as a request for every attribute, while the empty array
     * asks for none, which suits lookups that need only entry names.
     */
    public static final String RETURN_ALL_ATTRS[] = null;
    public static final String RETURN_NO_ATTRS[] = new String[0];


	public static boolean checkLDAPS(String ldapURL) {
    	return (ldapURL== null ? false : ldapURL.toUpperCase().startsWith("LDAPS"));
    }

    /**
     * Creates accessRigths to base LDAP directory.
     *
     * @param ldaps Ldap server URL.
     * @param principal Login name.
     * @param credentials Passwd.
     * @param ldapSocketFactory SSL factory.
     * @return LdapApi instance.
     * @exception NamingException.
     */

	public static LdapApi create(String ldaps, String principal, String credentials, String ldapSocketFactory) throws
			NamingException {
		// A simple bind with an empty password is anonymous, so it is refused as a failed login.
		if (credentials == null || credentials.isEmpty()) {
			throw new AuthenticationException("empty password");
		}

		// Each call builds a fresh table, and the socket factory key is set only when one is
		// given, otherwise JNDI's default socket handling applies.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CTX_FACTORY); // com.sun.jndi.ldap.LdapCtxFactory
		if ( ldapSocketFactory != null ) {
			env.put("java.naming.ldap.factory.socket", ldapSocketFactory);
		}
		env.put(Context.SECURITY_AUTHENTICATION, AUTHENTICATION);
		env.put(Context.PROVIDER_URL, ldaps);
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, credentials);
		// connect and bind to LDAP server
		return new LdapApi( env);
	}

	public static LdapApi create(String ldaps, String principal, String credentials) throws NamingException {
		// Picks the socket factory from the URL scheme: an ldaps URL gets LDAPSSLSocketFactory's
		// class name, and any other URL passes null so no factory key is set.
		String ldapSocketFactory =  checkLDAPS(ldaps) ? SOCKET_FACTORY : null;
		return create( ldaps, principal, credentials, ldapSocketFactory);
    }


    /**
     * Binds to a fixed server as a fixed manager principal under its base DN; a failed bind
     * surfaces as NamingException from the constructor.
     */
    public static LdapApi connectToMedea() throws NamingException {
        String basedn = "dc=example,dc=com";
        String login="cn=Manager,"+basedn;
        String password = "PASSWORD_PLACEHOLDER";
        return create("ldap://directory.example", login, password);
    }

    public static LdapApi connectToPrase() throws NamingException {
        String basedn = "dc=sample,dc=example";
        String login="cn=Directory Manager";
        String password = "PASSWORD_PLACEHOLDER";
        return create("ldap://directory2.example:389", login, password);
    }

	/**
	 * Connection check only: success prints a message, and a NamingException is printed with its
	 * stack trace.
	 */
	public static void main(String[] args) {
        try {
            connectToPrase();
            System.out.println("Connected");
        }
        catch (NamingException ex) {
            ex.printStackTrace();
        }
    }

    public static LdapApi autorize(String login, String password) throws NamingException {
        String basedn = "dc=example,dc=com";
        // Rdn.escapeValue escapes DN special characters, so a login "a,b" becomes
        // "uid=a\,b,ou=People,..." and cannot add extra DN components.
        String principal = "uid="+Rdn.escapeValue(login)+",ou=People"+","+basedn;
        return create("ldaps://auth.example", principal, password);
    }

    public String getPrincipal() throws NamingException {
        Hashtable env = ctx.getEnvironment();
        return (String)env.get(Context.SECURITY_PRINCIPAL);
    }


	public LdapApi(Hashtable env) throws NamingException {
		// The table is kept for authenticate to copy; constructing InitialDirContext performs the
		// bind, so a wrong password or unreachable server throws here and no instance is returned.
		this.env = env;
		ctx = new InitialDirContext(this.env);
	}
	private Hashtable env;
    public final DirContext ctx;

    public void close() throws NamingException {
        ctx.close();
    }

    public DirContext getDirContext() {
        return ctx;
    }

	public NamingEnumeration<SearchResult> search(String dn, String filter, int searchScope,
								   String[] returningAttributes) throws
			NamingException {
		SearchControls ctls = new SearchControls();
		// Scope is one of SearchControls' OBJECT_SCOPE, ONELEVEL_SCOPE or SUBTREE_SCOPE; the
		// filter is passed as is, so callers must escape inserted values.
		ctls.setSearchScope(searchScope);
		ctls.setReturningAttributes(returningAttributes);
		return ctx.search(dn, filter, ctls);
	}

	public NamingEnumeration<SearchResult> getChildren(String dn, String[] returningAttributes) throws
			NamingException {
		return search(dn, "(objectclass=*)", SearchControls.ONELEVEL_SCOPE,
					  returningAttributes);
	}

	public NamingEnumeration<SearchResult> findChild(String cn, String dn, String[] returningAttributes) throws
			NamingException {
		// The name is escaped first, so cn "a*(b)" yields the filter "(cn=a\2a\28b\29)" and
		// matches only that literal name, not a wildcard.
		return search(dn, "(cn=" + escapeFilterValue(cn) + ")", SearchControls.ONELEVEL_SCOPE,
					  returningAttributes);
	}

	// escapes characters with a special meaning in LDAP search filters
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return value;
		}
		// Each listed character becomes a backslash plus its two-digit hex code as filter syntax
		// requires; all other characters are copied unchanged.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public Attributes getAttributes(String dn, String[] attrIds) throws NamingException {
		return ctx.getAttributes(dn, attrIds);
	}
    public Attributes getAttributes(String dn) throws NamingException {
		return getAttributes(dn, LdapApi.RETURN_ALL_ATTRS);
	}

	public void modifyAttributes(String dn, ModificationItem mods[]) throws
			NamingException {
		ctx.modifyAttributes(dn, mods);
	}

	public DirContext createEntry(String dn, Attributes attrs) throws
			NamingException {
		return ctx.createSubcontext(dn, attrs);
	}

	public void removeEntry(String dn) throws NamingException {
		ctx.destroySubcontext(dn);
	}

	public void removeDirectory(String dn) throws NamingException {
		// Deletes depth first: children are fetched by name only and removed recursively by full
		// DN, and the entry itself goes last because LDAP servers refuse to delete entries that
		// still have children.
		NamingEnumeration<SearchResult> list = getChildren(dn,LdapApi.RETURN_NO_ATTRS);
		while ( list.hasMore() ) {
			SearchResult item = list.next();
			removeDirectory(item.getNameInNamespace());
		}
		removeEntry(dn);
	}

	   public NamingEnumeration<NameClassPair>  getSchema(String dn) throws NamingException {

		  DirContext schema = ctx.getSchemaClassDefinition (dn);
		  return schema.list("");
     }

     public boolean authenticate(String user, String pass) throws NamingException {
		// an empty password would result in an anonymous bind
		if (pass == null || pass.isEmpty()) {
			return false;
		}
		try {
			// A copy is bound so the instance keeps its original principal; only an
			// AuthenticationException counts as a wrong login, while other naming errors such as a
			// lost connection propagate.
			Hashtable copyEnv = new Hashtable(env);
			copyEnv.put(Context.SECURITY_PRINCIPAL, user);
			copyEnv.put(Context.SECURITY_CREDENTIALS, pass);
			new InitialDirContext(copyEnv).close(); // try context, closed once the bind has succeeded
			return true;
        }
        catch (javax.naming.AuthenticationException ex) {
            return false;
        }
        catch ( NamingException ex) {
            throw ex;
        }
    }
}
