package fox.core.livingmap.bean;

/**
 * 地图选点结果的接收者: 实现类以 EventBus 的 @Subscribe 方法接收 MapResult
 */
public interface IMapCallBack {
}
