package com.torlario.mobile.storage;

public interface IStorage {

    /**
     * 设置键值对
     *
     * @param key   键
     * @param value 值
     */
    void set(String key, String value);

    /**
     * 获取对应key的value
     *
     * @param key 键
     * @return key值对应的value,若不存在key，则返回null
     */
    String get(String key);

    /**
     * 删除对应key的值
     *
     * @param key 键
     */
    String remove(String key);

    /**
     * 清除所有键值对
     */
    void clear();

    /**
     * 获取存储的键值对数量
     *
     * @return key总数
     */
    int getSize();

    /**
     * 是否包含指定key
     *
     * @param key 键
     * @return true表示包含
     */
    boolean containsKey(String key);

    /**
     * 判断是否包含value值
     *
     * @param value 值
     * @return true表示包含
     */
    boolean containsValue(String value);
}
