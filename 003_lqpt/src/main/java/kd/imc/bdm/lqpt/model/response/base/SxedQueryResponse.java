/*
 * Carries a query result: a suspend-credit flag and a further value as strings, plus four amounts
 * as BigDecimal, one of them the available remaining amount. The accessors store and return values
 * unchanged with no validation or defaults, so any field is null when the source left it unset.
 */
package kd.imc.bdm.lqpt.model.response.base;

import java.math.BigDecimal;

public class SxedQueryResponse {

    /**
     * 暂停授信标志
     */
    private String ztsxbz;

    /**
     * BigDecimal keeps amounts as exact decimals, and this class applies no rounding or scale of
     * its own.
     */
    private BigDecimal bysxed;

    /**
     * 可用剩余额度
     */
    private BigDecimal kysyed;

    private BigDecimal yxzed;

    private BigDecimal yxzwsyed;

    private String sq;

    public BigDecimal getBysxed() {
        return bysxed;
    }

    public void setBysxed(BigDecimal bysxed) {
        this.bysxed = bysxed;
    }

    public BigDecimal getKysyed() {
        return kysyed;
    }

    public void setKysyed(BigDecimal kysyed) {
        this.kysyed = kysyed;
    }

    public BigDecimal getYxzed() {
        return yxzed;
    }

    public void setYxzed(BigDecimal yxzed) {
        this.yxzed = yxzed;
    }

    public BigDecimal getYxzwsyed() {
        return yxzwsyed;
    }

    public void setYxzwsyed(BigDecimal yxzwsyed) {
        this.yxzwsyed = yxzwsyed;
    }

    public String getSq() {
        return sq;
    }

    public void setSq(String sq) {
        this.sq = sq;
    }

    public String getZtsxbz() {
        return ztsxbz;
    }

    public void setZtsxbz(String ztsxbz) {
        this.ztsxbz = ztsxbz;
    }
}
