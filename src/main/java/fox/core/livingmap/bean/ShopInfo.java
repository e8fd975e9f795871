/*
 * Holds a shop's coordinates, name and address; it is Serializable, and toString renders all four
 * fields as Gson JSON.
 */
package fox.core.livingmap.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 商铺位置; toString 为JSON
 */
public class ShopInfo implements Serializable {
    public Double latitude;
    public Double longitude;
    public String shopName;
    public String shopAddress;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
