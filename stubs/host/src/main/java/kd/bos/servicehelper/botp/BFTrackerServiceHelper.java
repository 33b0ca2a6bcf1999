// Stand-in for the host platform's bill-flow tracker. Links between bills are rows of the store entity
// "botp_link": {sentity, sbillid, tentity, tbillid} (source bill -> target bill).
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.orm.query.QFilter;
import standin.DataStore;

import java.util.ArrayList;
import java.util.List;

public class BFTrackerServiceHelper {

    /** One node per target bill of entity, its source nodes being the bills linked to it. */
    public static List<BFRowLinkUpNode> loadLinkUpNodes(String entity, Long[] billIds, Object options) {
        List<BFRowLinkUpNode> nodes = new ArrayList<>();
        for (Long billId : billIds) {
            BFRowLinkUpNode node = new BFRowLinkUpNode(new BFRowId(entity, billId));
            QFilter f = new QFilter("tentity", "=", entity).and("tbillid", "=", billId);
            for (DynamicObject link : DataStore.find("botp_link", f.toArray())) {
                BFRowId source = new BFRowId(link.getString("sentity"), link.getLong("sbillid"));
                node.getSNodes().put(source, new BFRowLinkUpNode(source));
            }
            nodes.add(node);
        }
        return nodes;
    }
}
