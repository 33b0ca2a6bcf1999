// Stand-in for the host platform's bill-flow row id: entity and bill id, usable as a map key.
package kd.bos.entity.botp.runtime;

import java.util.Objects;

public class BFRowId {
    private final String entity;
    private final Long billId;

    public BFRowId(String entity, Long billId) {
        this.entity = entity;
        this.billId = billId;
    }

    public Long getBillId() {
        return billId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BFRowId && Objects.equals(entity, ((BFRowId) o).entity) && Objects.equals(billId, ((BFRowId) o).billId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entity, billId);
    }
}
