package com.torlario.mobile.http.utils.gsonparse;

import com.torlario.mobile.http.entity.HttpInputData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 解析器
 */
public interface Parser<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {
        /**
         * 通过泛型解析json内容
         *
         * @param json json字符串
         * @param type 返回类型
         * @return 返回值实例
         */
        public Object getObject(String json, Type type) {
            return null;
        }

        /**
         * 将对象转换为字符串值
         *
         * @param object 对象
         * @return 字符串值
         */
        public String getString(Object object) {
            return null;
        }

        /**
         * 将对象转换为Map<String,String>集合
         *
         * @param object 对象
         * @return Map<String,String> 集合
         */
        public HashMap<String, String> getStringMap(Object object) {
            return null;
        }

        public Parser<?, HttpInputData> requestBodyParser(Type type) {
            return null;
        }
    }

}
