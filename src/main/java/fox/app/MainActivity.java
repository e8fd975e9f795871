package fox.app;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torlario.upgrade.apk.AllPackageUpgrade;

import fox.app.application.MainApplication;
import fox.app.checkroot.CheckRootManager;
import fox.app.startup.advertising.AdvertisingManager;
import fox.app.startup.guide.GuideManager;
import fox.app.startup.splash.SplashFragment;
import fox.app.test.ShakeUtils;
import fox.core.Platform;
import fox.core.base.BaseActivity;
import fox.core.view.WebViewFragment;

/**
 * 启动页: 闪屏加载启动模块, 然后打开网页容器, 需要时在其上显示引领页或广告页
 */
public class MainActivity extends BaseActivity {

    /**
     * 离线包解压后的首页
     */
    public static final String START_URL = "_www/index.html";

    private WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Platform.getInstance().initUIEventExecutor();
        setContentView(R.layout.activity_main);

        SplashFragment splashFragment = new SplashFragment();
        splashFragment.setFragmentFinishListener(() -> {
            // The splash can finish while the activity is closing. No fragment transaction is made
            // then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // commitAllowingStateLoss still commits after the state has been saved, where commit()
            // would throw.
            getSupportFragmentManager().beginTransaction().remove(splashFragment).commitAllowingStateLoss();
            startWeb();
        });
        getSupportFragmentManager().beginTransaction().add(R.id.startupContainer, splashFragment).commit();
        // Shake tools are set up only in debuggable builds. Their callback can swap the fragment
        // that receives key events.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ShakeUtils.init(this, fragment -> webViewFragment = fragment);
        }
    }

    private void startWeb() {
        webViewFragment = new WebViewFragment();
        webViewFragment.setStartUrl(START_URL);
        // The web container goes in first. The guide or ad page is then added to startupContainer,
        // on top of it.
        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();

        if (GuideManager.ableToGuidePage()) {
            GuideManager.toGuidePage(getSupportFragmentManager(), R.id.startupContainer);
        } else {
            AdvertisingManager.toAdvertisingPage(getSupportFragmentManager(), R.id.startupContainer);
        }
        AdvertisingManager.requestResource();
        AllPackageUpgrade.getInstance().startUpgradeCheck(1);
        if (!MainApplication.hasAgreePrivacy()) {
            // This runs the pending replace now, so the fragment is attached before showProtocol
            // is called.
            getSupportFragmentManager().executePendingTransactions();
            webViewFragment.showProtocol();
        }
        CheckRootManager.checkDeviceRooted();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the web fragment exists and is attached, keys take the default path.
        if (webViewFragment == null || webViewFragment.getContext() == null) {
            // BaseActivity posts the page's back event
            return super.onKeyDown(keyCode, event);
        }
        postBackEvent(keyCode);
        // the container takes every back key; other keys go on to the default handling
        return webViewFragment.onKeyDownChild(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
