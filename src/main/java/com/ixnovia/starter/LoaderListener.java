package com.ixnovia.starter;

import java.util.EventListener;

/**
 * <code>LoaderListener</code> provides method for all <code>ApplicationLoader</code>
 * subclasses to report to interested objects.
 */
public interface LoaderListener extends EventListener {

	/** fired before any module is loaded */
	void moduleLoadingStated(LoaderEvent event);

	/** fired before a module is loaded */
	void moduleWillLoad(LoaderEvent event);

	/** fired after a module was loaded */
	void moduleDidLoad(LoaderEvent event);

	/** fired after all modules has been loaded */
	void moduleLoadingFinished(LoaderEvent event);

}
