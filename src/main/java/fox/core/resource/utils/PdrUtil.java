/*
 * Static helpers for checking blank values, resolving relative paths against a base, and parsing
 * CSS-style color strings into ARGB ints.
 */
package fox.core.resource.utils;

import android.graphics.Color;

import java.util.LinkedList;

/**
 * 路径与颜色字符串工具
 */
public class PdrUtil {

    public static boolean isEmpty(Object value) {
        // Text that is only whitespace, and the literal string "null", also count as empty.
        return value == null || "".equals(value.toString().trim()) || "null".equals(value.toString());
    }

    /**
     * 以base所在目录解析相对路径rel, 并规整其中的 ./ 和 ../
     */
    public static String standardizedURL(String base, String rel) {
        // A base of "a/b/c.html" gives the directory "a/b/"; a base with no slash gives "", so rel
        // is used as it is.
        String dir = base.endsWith("/") ? base : base.substring(0, base.lastIndexOf('/') + 1);
        // Example: base "a/b/c.html" with rel "../d/./e" builds "a/b/../d/./e", which normalises
        // to "a/d/e".
        String path = rel.startsWith("/") ? rel : dir + rel;
        LinkedList<String> parts = new LinkedList<>();
        for (String part : path.split("/")) {
            // A ".." above the root is dropped, so "/a/../../b" becomes "/b".
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.removeLast();
                }
            } else if (!".".equals(part) && !part.isEmpty()) {
                parts.add(part);
            }
        }
        StringBuilder builder = new StringBuilder(path.startsWith("/") ? "/" : "");
        for (int i = 0; i < parts.size(); i++) {
            builder.append(i > 0 ? "/" : "").append(parts.get(i));
        }
        if (path.endsWith("/") && parts.size() > 0) {
            builder.append('/');
        }
        return builder.toString();
    }

    /**
     * 支持 #RGB, #RRGGBB, #AARRGGBB, rgb(r,g,b), rgba(r,g,b,a)
     */
    public static int stringToColor(String value) {
        String color = value.trim();
        if (color.startsWith("rgb")) {
            String[] items = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
            // Alpha is a 0–1 fraction scaled to 0–255 and truncated, so 0.5 gives 127.
            int alpha = items.length > 3 ? (int) (Float.parseFloat(items[3].trim()) * 255) : 255;
            return Color.argb(alpha, Integer.parseInt(items[0].trim()), Integer.parseInt(items[1].trim()),
                    Integer.parseInt(items[2].trim()));
        }
        if (color.length() == 4 && color.startsWith("#")) {
            // Expands the shorthand form by doubling each digit, so "#f0a" becomes "#ff00aa".
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }
}
