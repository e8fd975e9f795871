/*
 * Holds the list of share channels offered to callers, each pairing a ShareChanelType key with a
 * display name; ShareTool.getServices builds it.
 */
package fox.core.share.bean;

import java.util.ArrayList;
import java.util.List;

public class ShareServicesBean {

    List<ServiceItem> channels = new ArrayList<>();


    public ShareServicesBean(List<ServiceItem> channels) {
        this.channels = channels;
    }

    public static class ServiceItem {
        int channel;
        String name;

        public ServiceItem(int channel, String name) {
            this.channel = channel;
            this.name = name;
        }
    }


}
