/*
 * Base module type whose only addition is a static KmXlog logger shared by subclasses.
 */
package com.dorrobex.moduleTlPayPos;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

public class BasePos extends UZModule {


	protected static KmXlog logger = new KmXlog();

	public BasePos(UZWebView webView) {
		super(webView);


	}

}
