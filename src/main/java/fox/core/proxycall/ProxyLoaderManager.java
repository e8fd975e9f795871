/*
 * Process-wide registry that maps a configured name to a proxy instance, held in a HashMap behind
 * an eagerly created singleton. ProxyCallLoader fills it at start and clears it at stop, and
 * callers read it with get or getAll.
 */
package fox.core.proxycall;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代理对象管理器
 */
public class ProxyLoaderManager {

	private static Logger logger = LoggerFactory.getLogger(ProxyLoaderManager.class);
	
	/**
	 * Created when the class is loaded, so getInstance never returns null.
	 */
	private static ProxyLoaderManager instance = new ProxyLoaderManager();

	private Map<String, Object> proxyRegister;

	private ProxyLoaderManager() {
		proxyRegister = new HashMap<String, Object>();
	}

	public static ProxyLoaderManager getInstance() {
		return instance;
	}
	
	/**
	 * Returns a new HashMap holding the current entries; changes to the result do not affect the
	 * registry.
	 */
	public Map<String, Object> getAll(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.putAll(proxyRegister);
		return map;
	}
	
	public Object get(String name){
		// Returns null for an unknown name and after clear.
		return proxyRegister.get(name);
	}
	
	public void put(String name, Object value){
		proxyRegister.put(name, value);
	}
	
	public void clear(){
		proxyRegister.clear();
	}

}
