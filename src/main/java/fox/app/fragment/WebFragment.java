package fox.app.fragment;

import android.support.v4.app.Fragment;

/**
 * UIActivity 管理的fragment, 放在 getFragmentId() 指定的容器中
 */
public abstract class WebFragment extends Fragment {

    /**
     * @return 容器视图的id
     */
    public abstract int getFragmentId();
}
