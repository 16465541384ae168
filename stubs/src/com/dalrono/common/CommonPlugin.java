package com.dalrono.common;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Stand-in for the activator of the product's common plug-in, which this repository does not hold.
 * Its inherited preference store holds the flags shared between the plug-ins.
 */
public class CommonPlugin extends AbstractUIPlugin {

	private static CommonPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CommonPlugin getDefault() {
		return plugin;
	}
}
