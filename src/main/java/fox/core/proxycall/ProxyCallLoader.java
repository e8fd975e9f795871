/*
 * Boot step that fills ProxyLoaderManager from the extension registry. start reads every config
 * element under the "fox.proxy.center" extension point, loads the class named by its "class"
 * attribute, instantiates it and registers it under its "name" attribute. stop clears the
 * registry, and isStarted reports a flag that follows those two calls.
 */
package fox.core.proxycall;

import android.content.Context;

import com.torlario.mobile.engine.boot.IBoot;
import com.torlario.mobile.engine.boot.IProgressMonitor;
import com.torlario.mobile.engine.boot.Status;

import fox.core.Platform;
import fox.core.plugin.IConfigElement;
import fox.core.plugin.IExtension;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WEB层 启动类，缓存所有的代理类<br/>
 */
public class ProxyCallLoader implements IBoot {

	private static String PROXY_POINT = "fox.proxy.center";

	private Logger logger = LoggerFactory.getLogger(ProxyCallLoader.class);

	private boolean started = false;

	@Override
	public Status start(Context context, IProgressMonitor monitor) {
		// The thread's context class loader resolves the class names read from configuration.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		ProxyLoaderManager proxyLoaderManager = ProxyLoaderManager.getInstance();
		IExtension[] ext = Platform.getInstance().getExtensionRegistry().getExtensionPoint(PROXY_POINT)
				.getExtensions();
		for (IExtension extension : ext) {
			IConfigElement[] elements = extension.getConfigElements();
			for (IConfigElement elTmp : elements) {
				String name = elTmp.getAttribute("name");
				String cls = elTmp.getAttribute("class");
				try {
					Class<?> proxycls = classLoader.loadClass(cls);
					// Requires a public no-argument constructor; a failing element is logged and
					// skipped, and the loop goes on with the rest.
					Object instance = proxycls.newInstance();
					// An element whose name is already registered replaces the earlier instance.
					proxyLoaderManager.put(name, instance);
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		// Set even when some elements failed, and the returned status is 0 in every case.
		started = true;
		return new Status(0);
	}

	@Override
	public Status stop(Context context, IProgressMonitor monitor) {
		started = false;
		// Drops every registered instance, so get returns null until start runs again.
		ProxyLoaderManager.getInstance().clear();
		return new Status(0);
	}

	@Override
	public boolean isStarted() {
		return this.started;
	}

}
