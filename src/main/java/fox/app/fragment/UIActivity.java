/*
 * A FragmentActivity that places WebFragment instances into their container views and reuses a
 * fragment already hosted in a container instead of adding a second one. Every placed or reused
 * fragment is appended to an accumulating list. Fragments that need adding go into one transaction
 * committed synchronously, so they are attached by the time addFragmentList returns.
 * backFragmentManager relies on the manager stored by addFragmentList and reports whether a back
 * entry was popped.
 */
package fox.app.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class UIActivity extends FragmentActivity {

    private FragmentManager fragmentManager;

    /**
     * This list grows with every addFragmentList call and is returned to callers by reference.
     */
    private List<WebFragment> fragmentList = new ArrayList<>();

    /**
     * Wraps one fragment in a list and returns the last element of the accumulated list.
     */
    public WebFragment addFragment(WebFragment fragment) {
        List<WebFragment> fragmentList = new ArrayList<>(1);
        fragmentList.add(fragment);
        fragmentList = addFragmentList(fragmentList);
        // The last accumulated element is the entry for the fragment just passed in, or the
        // instance already hosted in its container.
        return fragmentList.get(fragmentList.size() - 1);
    }

    /**
     * 添加fragment，已存在于容器中的则复用已有实例
     *
     * @return 已记录的全部fragment
     */
    public List<WebFragment> addFragmentList(List<WebFragment> fragmentList) {
        boolean needAdd;
        //获取Fragment管理器
        fragmentManager = getSupportFragmentManager();
        //开启一个事务，监听碎片的添加、删除、替换等操作
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        needAdd = false;
        for (WebFragment fragment : fragmentList) {
            //容器视图的整形ID
            int containerViewId = fragment.getFragmentId();
            //根据id获取一个fragment
            WebFragment tempFragment = (WebFragment) fragmentManager.findFragmentById(containerViewId);
            if (tempFragment == null) {
                //将container和fragment绑定
                transaction.add(containerViewId, fragment);
                needAdd = true;
            } else {
                // The hosted instance replaces the passed one, so callers get the live fragment
                // and the new one is never attached.
                fragment = tempFragment;
            }
            this.fragmentList.add(fragment);
        }
        // The transaction is committed only when something was added. The commit runs immediately
        // and is allowed after state has been saved, at the risk of that change being lost on
        // restore.
        if (needAdd) {
            //提交一个事务
            transaction.commitNowAllowingStateLoss();
        }
        return this.fragmentList;
    }

    public boolean backFragmentManager() {
        // Returning false when the back stack is empty lets the caller fall back to its own back
        // handling.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }
}
