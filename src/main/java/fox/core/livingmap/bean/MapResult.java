package fox.core.livingmap.bean;

/**
 * 地图选点结果, 经 EventBus 发给 IMapCallBack
 */
public class MapResult {
    public int code;
    public String msg;
    public ShopInfo shopInfo;
}
