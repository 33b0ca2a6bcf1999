/*
 * Collects bill relations in the order they are added. The set of original bill ids is kept in
 * step through add.
 */
package kd.imc.bdm.common.dto;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 发票关系统计结果：每张原始单据一条关系，及原始单据id集合
 */
public class Relations {

    /**
     * Keeps every relation added, duplicates included, one entry per add call.
     */
    private final List<BillRelationDTO> relationDTOS = new ArrayList<>();

    /**
     * A LinkedHashSet keeps ids in first-seen order and drops repeats. Two relations for bill 7
     * give two list entries but one id.
     */
    private final Set<Long> tBillPks = new LinkedHashSet<>();

    /**
     * 加入一条关系，同时记下其原始单据id
     */
    public void add(BillRelationDTO relation) {
        relationDTOS.add(relation);
        tBillPks.add(relation.gettBillId());
    }

    public List<BillRelationDTO> getRelationDTOS() {
        return relationDTOS;
    }

    public Set<Long> gettBillPks() {
        return tBillPks;
    }
}
