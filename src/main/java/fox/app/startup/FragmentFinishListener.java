/*
 * Callback interface whose single no-argument method, onFinish, lets an implementer be told that
 * something has finished.
 */
package fox.app.startup;

/**
 * fragment 销毁监听
 */
public interface FragmentFinishListener {

    void onFinish();
}
