/*
 * Decides whether the guide should appear, and shows it. Showing stores two preferences, a
 * launched flag and the configured guide version, then adds a new GuideFragment to the given
 * container. The check later returns true when the flag is unset or when the stored version
 * differs from the configured one. A changed version_guidePage value therefore brings the guide
 * back exactly once.
 */
package fox.app.startup.guide;

import android.support.v4.app.FragmentManager;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.util.PreferencesUtil;

public class GuideManager {
    /**
     * 是否启动过引领页
     */
    private static final String KEY_GUIDE_LAUNCHED = "key_guide_launched";

    /**
     * 当前版本的引领页版本
     */
    private static final String KEY_GUIDE_PAGE_VERSION = "key_guide_page_version";

    public static void toGuidePage(FragmentManager fm, int containerViewId) {
        // The flag and version are saved before the fragment is added, so the guide counts as seen
        // even if the user leaves without finishing it.
        PreferencesUtil.getInstance().init(Platform.getInstance().getContext()).saveParam(KEY_GUIDE_LAUNCHED, true);
        String version = ConfigPreference.getInstance().getString("version_guidePage", "");
        PreferencesUtil.getInstance().init(Platform.getInstance().getContext()).saveParam(KEY_GUIDE_PAGE_VERSION, version);
        GuideFragment guideFragment = new GuideFragment();
        fm.beginTransaction().add(containerViewId, guideFragment).commit();
    }

    /**
     * 是否启动过引领页
     */
    private static boolean isLaunched() {
        return (boolean) PreferencesUtil.getInstance().init(Platform.getInstance().getContext()).getParam(KEY_GUIDE_LAUNCHED, false);
    }

    /**
     * 当前引领页版本和本地保存的版本号对比，是否匹配，匹配才认为引领页准备就绪
     */
    private static boolean versionMatching() {
        String localVersion = (String) PreferencesUtil.getInstance().init(Platform.getInstance().getContext()).getParam(KEY_GUIDE_PAGE_VERSION, "");
        String realVersion = ConfigPreference.getInstance().getString("version_guidePage", "");
        // An empty stored version matches an empty configured version.
        return localVersion.equals(realVersion);
    }

    /**
     * 判断是否需要启动引领页，没有启动过或版本有更新则返回真
     */
    public static boolean ableToGuidePage() {
        return !isLaunched() || !versionMatching();
    }
}
