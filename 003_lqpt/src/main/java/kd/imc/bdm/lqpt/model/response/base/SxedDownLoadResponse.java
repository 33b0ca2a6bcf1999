/*
 * Holds a remaining-period range as a start and an end string, each stored and returned by plain
 * accessors with no checks or conversion.
 */
package kd.imc.bdm.lqpt.model.response.base;

public class SxedDownLoadResponse {
    /**
     * 剩余期间起
     */
    private String syqjq;

    /**
     * 剩余期间止
     */
    private String syqjz;

    public String getSyqjq() {
        return syqjq;
    }

    public void setSyqjq(String syqjq) {
        this.syqjq = syqjq;
    }

    public String getSyqjz() {
        return syqjz;
    }

    public void setSyqjz(String syqjz) {
        this.syqjz = syqjz;
    }
}
