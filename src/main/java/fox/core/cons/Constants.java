/*
 * Holds shared constants; NetType maps integer network-type codes to readable Chinese labels.
 */
package fox.core.cons;

/**
 * 常量类
 */
public class Constants {

    public static class NetType {
        public static final int NETWORN_NONE = 1;
        public static final int NETWORN_WIFI = 2;
        public static final int NETWORN_2G = 5;
        public static final int NETWORN_3G = 6;
        public static final int NETWORN_4G = 7;
        public static final int NETWORN_ETHERNET = 11;
        /**
         * Zero means the type was not recognised, which differs from NETWORN_NONE (1), meaning no
         * connection; the codes are not contiguous.
         */
        public static final int NETWORN_UNKNOW = 0;

        /**
         * A code with no case, such as 3, keeps the default label, the same text returned for
         * NETWORN_NONE.
         */
        public static String getNetTypeName(int netType) {
            String typeName = "没有网络连接";
            switch (netType) {
                case NETWORN_NONE:
                    typeName = "没有网络连接";
                    break;
                case NETWORN_WIFI:
                    typeName = "wifi连接";
                    break;
                case NETWORN_2G:
                    typeName = "2g";
                    break;
                case NETWORN_3G:
                    typeName = "3g";
                    break;
                case NETWORN_4G:
                    typeName = "4g";
                    break;
                case NETWORN_ETHERNET:
                    typeName = "以太网连接";
                    break;
                case NETWORN_UNKNOW:
                    typeName = "未识别的网络类型";
                    break;
            }
            return typeName;
        }
    }
}
