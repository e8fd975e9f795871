package fox.core.comm.http;

/**
 * 一个HTTP头: 名称和值
 */
public class Item implements Cloneable {
    public String key;
    public String value;

    public Item() {
    }

    public Item(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Item clone() {
        // Copies both references. Strings are immutable, so the copy does not change when the
        // original is reassigned.
        return new Item(key, value);
    }
}
