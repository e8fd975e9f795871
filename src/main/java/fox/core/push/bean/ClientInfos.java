/*
 * Groups several ClientInfoBean entries in one list, empty when created.
 */
package fox.core.push.bean;

import java.util.ArrayList;
import java.util.List;

public class ClientInfos {
    public List<ClientInfoBean> infoBeans = new ArrayList<>();
}
