/*
 * Compile-time boolean feature switches; as static final constants, their values are inlined
 * wherever they are read.
 */
package fox.core;

public class Constant {

	//第三方功能开关
	public static final boolean isSwitch = true;
	
	public static final boolean isProd = true;
	
	//动态发布的时候，打开包的预加载功能
	public static final boolean isOffline = true;
	
	public static final boolean isSign = true;
	
	public static final boolean isErrLog = true;
}
