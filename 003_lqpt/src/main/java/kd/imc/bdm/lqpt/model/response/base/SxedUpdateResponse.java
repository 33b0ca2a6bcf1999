/*
 * Holds the result of an update as three plain strings: sxedsq plus a remaining-period start and
 * end. Each is read and written through a bare getter and setter, with no validation and no
 * default value.
 */
package kd.imc.bdm.lqpt.model.response.base;

public class SxedUpdateResponse {
    private String sxedsq;

    /**
     * 剩余期间起
     */
    private String syqjq;

    /**
     * 剩余期间止
     */
    private String syqjz;


    public String getSxedsq() {
        return sxedsq;
    }

    public void setSxedsq(String sxedsq) {
        this.sxedsq = sxedsq;
    }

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
