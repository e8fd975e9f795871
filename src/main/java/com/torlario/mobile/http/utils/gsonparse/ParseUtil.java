/*
 * Keeps one GsonParserFactory shared by every caller of getParserFactory.
 */
package com.torlario.mobile.http.utils.gsonparse;

/**
 * 全局解析器
 */
public class ParseUtil {
    private static final Parser.Factory FACTORY = new GsonParserFactory();

    public static Parser.Factory getParserFactory() {
        return FACTORY;
    }
}
