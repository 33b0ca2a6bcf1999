package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys;

/**
 * 附加要素
 */
public class ElectInvoiceUploadAddition {

    // 附加要素名称
    private String fjysmc;

    // 附加要素类型
    private String fjyslx;

    // 附加要素值
    private String fjysz;

    public String getFjysmc() {
        return fjysmc;
    }

    public void setFjysmc(String fjysmc) {
        this.fjysmc = fjysmc;
    }

    public String getFjyslx() {
        return fjyslx;
    }

    public void setFjyslx(String fjyslx) {
        this.fjyslx = fjyslx;
    }

    public String getFjysz() {
        return fjysz;
    }

    public void setFjysz(String fjysz) {
        this.fjysz = fjysz;
    }
}
