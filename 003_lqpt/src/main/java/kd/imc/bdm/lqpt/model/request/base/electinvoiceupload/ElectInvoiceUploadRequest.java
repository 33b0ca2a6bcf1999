/*
 * Request body for invoice upload under ability code 202007 and service QDFPSC; its annotation
 * also names an ability service class by its fully qualified name. It holds header fields for
 * seller, buyer, agent, totals, issuer, red-letter references and device details, plus a list of
 * line items and a list of additional elements. Many fields carry a BeanFieldAnnotation that tags
 * them with a lower-case name such as "invoiceno" or "items", and the rest carry none. Every
 * accessor reads or writes its field directly, with no validation, copying or derived value, so
 * keeping the fields consistent is left to whoever fills the object.
 */
package kd.imc.bdm.lqpt.model.request.base.electinvoiceupload;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.imc.bdm.common.annotation.BeanFieldAnnotation;
import kd.imc.bdm.lqpt.annotation.LqAbilityAnnotation;
import kd.imc.bdm.lqpt.constant.LqptInterfaceConstant;
import kd.imc.bdm.lqpt.model.request.LqptRequest;
import kd.imc.bdm.lqpt.model.request.base.electinvoiceupload.tdys.ElectInvoiceUploadAddition;

/**
 * 函数名称: 发票上传3.1  <br>
 */

@LqAbilityAnnotation(ability = LqptInterfaceConstant.ABILITY_KAIPIAO, service = LqptInterfaceConstant.INTERFACE_QDFPSC,
        className = "kd.imc.bdm.lqpt.service.ability.ElectInvoiceUploadAbilityService")
public class ElectInvoiceUploadRequest extends LqptRequest {


    //发票号码
    @BeanFieldAnnotation(dynamicFiled = "invoiceno")
    private String fphm;

    //蓝字发票标志
    @BeanFieldAnnotation(dynamicFiled = "issuetype")
    private String lzfpbz;

    //平台编号
    private String ptbh;

    //发票票种
    @BeanFieldAnnotation(dynamicFiled = "invoicetype")
    private String fppz;

    //购买方自然人标志
    @BeanFieldAnnotation(dynamicFiled = "buyerproperty")
    private String gmfzrrbz;

    //特定要素
    @BeanFieldAnnotation(dynamicFiled = "specialtype")
    private String tdys;

    //区域代码
    private String qyDm;

    //差额征税类型代码
    private String cezslxDm;

    //收购发票类型代码
    private String sgfplxDm;

    //出口业务适用政策代码
    private String ckywsyzcDm;

    //增值税即征即退代码
    private String zzsjzjtDm;

    //销售方纳税人识别号
    @BeanFieldAnnotation(dynamicFiled = "salertaxno")
    private String xsfnsrsbh;

    //销售方名称
    @BeanFieldAnnotation(dynamicFiled = "salername")
    private String xsfmc;

    //销售方地址
    @BeanFieldAnnotation(dynamicFiled = "saleraddr")
    private String xsfdz;

    //销售方电话
    private String xsfdh;

    //销售方开户行
    @BeanFieldAnnotation(dynamicFiled = "salerbank")
    private String xsfkhh;

    //销售方开户账号
    private String xsfzh;

    //购买方纳税人识别号
    @BeanFieldAnnotation(dynamicFiled = "buyertaxno")
    private String gmfnsrsbh;

    //购买方名称
    @BeanFieldAnnotation(dynamicFiled = "buyername")
    private String gmfmc;

    //购买方地址
    @BeanFieldAnnotation(dynamicFiled = "buyeraddr")
    private String gmfdz;

    //购买方电话
    private String gmfdh;

    //购买方开户行
    @BeanFieldAnnotation(dynamicFiled = "buyerbank")
    private String gmfkhh;

    //购买方开户账号
    private String gmfzh;

    //购买方经办人
    private String gmfjbr;

    //经办人身份证号码
    private String jbrsfzhm;

    //购买方经办人联系电话
    private String gmfjbrlxdh;

    //不含税金额合计
    @BeanFieldAnnotation(dynamicFiled = "invoiceamount")
    private BigDecimal hjje;

    //合计税额
    @BeanFieldAnnotation(dynamicFiled = "totaltax")
    private BigDecimal hjse;

    //含税金额合计
    @BeanFieldAnnotation(dynamicFiled = "totalamount")
    private BigDecimal jshj;

    //收款银行名称
    private String skyhmc;

    //收款银行帐号
    private String skyhzh;

    //结算方式
    private String jsfs;

    //应税行为发生地
    private String ysxwfsd;

    //开票人
    @BeanFieldAnnotation(dynamicFiled = "drawer")
    private String kpr;

    // 开票人证件号码
    private String kprzjhm;

    // 开票人证件类型
    private String kprzjlx;

    //对应蓝字发票号码
    @BeanFieldAnnotation(dynamicFiled = "originalinvoiceno")
    private String dylzfphm;

    //红字确认信息单编号
    @BeanFieldAnnotation(dynamicFiled = "infocode")
    private String hzqrxxdbh;

    //红字确认单uuid
    @BeanFieldAnnotation(dynamicFiled = "govuuid")
    private String hzqrduuid;

    //备注
    @BeanFieldAnnotation(dynamicFiled = "remark")
    private String bz;

    //IP
    private String ip;

    //MAC地址
    private String macdz;

    //CPUID
    private String cpuid;

    //主板序列号
    private String zbxlh;

    //开票日期
    @BeanFieldAnnotation(dynamicFiled = "issuetime")
    private Date kprq;

    // 跨地市标志
    private String kdsbz;

    //发票明细结构体
    @BeanFieldAnnotation(dynamicFiled = "items", classType = ElectInvoiceUploadItem.class)
    private List<ElectInvoiceUploadItem> fpmxList;

    //附加要素列表
    private List<ElectInvoiceUploadAddition> fjysList;


    /**
     * fphm is tagged "invoiceno"; the getter returns whatever was last set, or null if nothing
     * was.
     */
    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    /**
     * lzfpbz is tagged "issuetype"; the setter stores any string, and nothing here checks it
     * against dylzfphm or the red-letter confirmation fields.
     */
    public String getLzfpbz() {
        return lzfpbz;
    }

    public void setLzfpbz(String lzfpbz) {
        this.lzfpbz = lzfpbz;
    }

    /**
     * ptbh has no BeanFieldAnnotation, unlike the fields around it, so it has no tagged name to
     * pair with.
     */
    public String getPtbh() {
        return ptbh;
    }

    public void setPtbh(String ptbh) {
        this.ptbh = ptbh;
    }

    /**
     * fppz is tagged "invoicetype" and is kept as a plain string, so a code with leading zeros
     * keeps them.
     */
    public String getFppz() {
        return fppz;
    }

    public void setFppz(String fppz) {
        this.fppz = fppz;
    }

    public String getGmfzrrbz() {
        return gmfzrrbz;
    }

    public void setGmfzrrbz(String gmfzrrbz) {
        this.gmfzrrbz = gmfzrrbz;
    }

    /**
     * tdys is tagged "specialtype"; fjysList holds ElectInvoiceUploadAddition objects from the
     * tdys package, but no code here links the two, so setting one never fills or clears the
     * other.
     */
    public String getTdys() {
        return tdys;
    }

    public void setTdys(String tdys) {
        this.tdys = tdys;
    }

    /**
     * qyDm through zzsjzjtDm are untagged code fields stored as strings exactly as given, so
     * leading zeros or letters in a code survive unchanged.
     */
    public String getQyDm() {
        return qyDm;
    }

    public void setQyDm(String qyDm) {
        this.qyDm = qyDm;
    }

    public String getCezslxDm() {
        return cezslxDm;
    }

    public void setCezslxDm(String cezslxDm) {
        this.cezslxDm = cezslxDm;
    }

    public String getSgfplxDm() {
        return sgfplxDm;
    }

    public void setSgfplxDm(String sgfplxDm) {
        this.sgfplxDm = sgfplxDm;
    }

    public String getCkywsyzcDm() {
        return ckywsyzcDm;
    }

    public void setCkywsyzcDm(String ckywsyzcDm) {
        this.ckywsyzcDm = ckywsyzcDm;
    }

    public String getZzsjzjtDm() {
        return zzsjzjtDm;
    }

    public void setZzsjzjtDm(String zzsjzjtDm) {
        this.zzsjzjtDm = zzsjzjtDm;
    }

    /**
     * The seller tax number, name, address and bank are tagged "salertaxno", "salername",
     * "saleraddr" and "salerbank"; the seller phone xsfdh and account xsfzh carry no tag.
     */
    public String getXsfnsrsbh() {
        return xsfnsrsbh;
    }

    public void setXsfnsrsbh(String xsfnsrsbh) {
        this.xsfnsrsbh = xsfnsrsbh;
    }

    public String getXsfmc() {
        return xsfmc;
    }

    public void setXsfmc(String xsfmc) {
        this.xsfmc = xsfmc;
    }

    public String getXsfdz() {
        return xsfdz;
    }

    public void setXsfdz(String xsfdz) {
        this.xsfdz = xsfdz;
    }

    public String getXsfdh() {
        return xsfdh;
    }

    public void setXsfdh(String xsfdh) {
        this.xsfdh = xsfdh;
    }

    public String getXsfkhh() {
        return xsfkhh;
    }

    public void setXsfkhh(String xsfkhh) {
        this.xsfkhh = xsfkhh;
    }

    public String getXsfzh() {
        return xsfzh;
    }

    public void setXsfzh(String xsfzh) {
        this.xsfzh = xsfzh;
    }

    /**
     * Buyer fields follow the seller pattern: tax number, name, address and bank are tagged with
     * buyer names, while the phone gmfdh and account gmfzh are untagged.
     */
    public String getGmfnsrsbh() {
        return gmfnsrsbh;
    }

    public void setGmfnsrsbh(String gmfnsrsbh) {
        this.gmfnsrsbh = gmfnsrsbh;
    }

    public String getGmfmc() {
        return gmfmc;
    }

    public void setGmfmc(String gmfmc) {
        this.gmfmc = gmfmc;
    }

    public String getGmfdz() {
        return gmfdz;
    }

    public void setGmfdz(String gmfdz) {
        this.gmfdz = gmfdz;
    }

    public String getGmfdh() {
        return gmfdh;
    }

    public void setGmfdh(String gmfdh) {
        this.gmfdh = gmfdh;
    }

    public String getGmfkhh() {
        return gmfkhh;
    }

    public void setGmfkhh(String gmfkhh) {
        this.gmfkhh = gmfkhh;
    }

    public String getGmfzh() {
        return gmfzh;
    }

    public void setGmfzh(String gmfzh) {
        this.gmfzh = gmfzh;
    }

    /**
     * The agent name, ID number and phone are untagged strings, with no format or length check
     * applied here.
     */
    public String getGmfjbr() {
        return gmfjbr;
    }

    public void setGmfjbr(String gmfjbr) {
        this.gmfjbr = gmfjbr;
    }

    public String getJbrsfzhm() {
        return jbrsfzhm;
    }

    public void setJbrsfzhm(String jbrsfzhm) {
        this.jbrsfzhm = jbrsfzhm;
    }

    public String getGmfjbrlxdh() {
        return gmfjbrlxdh;
    }

    public void setGmfjbrlxdh(String gmfjbrlxdh) {
        this.gmfjbrlxdh = gmfjbrlxdh;
    }

    /**
     * hjje is tagged "invoiceamount"; BigDecimal keeps the scale it is given, so 100 and 100.00
     * are equal by compareTo but not by equals.
     */
    public BigDecimal getHjje() {
        return hjje;
    }

    public void setHjje(BigDecimal hjje) {
        this.hjje = hjje;
    }

    /**
     * hjse is tagged "totaltax" and is stored as given, with no rounding or check of its sign.
     */
    public BigDecimal getHjse() {
        return hjse;
    }

    public void setHjse(BigDecimal hjse) {
        this.hjse = hjse;
    }

    /**
     * jshj is tagged "totalamount" and is never computed from hjje and hjse, so 100.00 plus 13.00
     * only yields 113.00 here if the caller sets it.
     */
    public BigDecimal getJshj() {
        return jshj;
    }

    public void setJshj(BigDecimal jshj) {
        this.jshj = jshj;
    }

    /**
     * The receiving bank name, account, settlement method and place of taxable activity are
     * untagged strings.
     */
    public String getSkyhmc() {
        return skyhmc;
    }

    public void setSkyhmc(String skyhmc) {
        this.skyhmc = skyhmc;
    }

    public String getSkyhzh() {
        return skyhzh;
    }

    public void setSkyhzh(String skyhzh) {
        this.skyhzh = skyhzh;
    }

    public String getJsfs() {
        return jsfs;
    }

    public void setJsfs(String jsfs) {
        this.jsfs = jsfs;
    }

    public String getYsxwfsd() {
        return ysxwfsd;
    }

    public void setYsxwfsd(String ysxwfsd) {
        this.ysxwfsd = ysxwfsd;
    }

    /**
     * kpr is tagged "drawer", while the drawer's ID number and ID type below it carry no tag.
     */
    public String getKpr() {
        return kpr;
    }

    public void setKpr(String kpr) {
        this.kpr = kpr;
    }

    public String getKprzjhm() {
        return kprzjhm;
    }

    public void setKprzjhm(String kprzjhm) {
        this.kprzjhm = kprzjhm;
    }

    public String getKprzjlx() {
        return kprzjlx;
    }

    public void setKprzjlx(String kprzjlx) {
        this.kprzjlx = kprzjlx;
    }

    /**
     * dylzfphm is tagged "originalinvoiceno"; nothing here requires it to be set when lzfpbz marks
     * a red invoice.
     */
    public String getDylzfphm() {
        return dylzfphm;
    }

    public void setDylzfphm(String dylzfphm) {
        this.dylzfphm = dylzfphm;
    }

    /**
     * hzqrxxdbh is tagged "infocode" and hzqrduuid, just below, is tagged "govuuid"; both are
     * plain strings with no format check.
     */
    public String getHzqrxxdbh() {
        return hzqrxxdbh;
    }

    public void setHzqrxxdbh(String hzqrxxdbh) {
        this.hzqrxxdbh = hzqrxxdbh;
    }

    public String getHzqrduuid() {
        return hzqrduuid;
    }

    public void setHzqrduuid(String hzqrduuid) {
        this.hzqrduuid = hzqrduuid;
    }

    /**
     * bz is tagged "remark"; no length limit or trimming is applied.
     */
    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * The IP, MAC, CPU ID and board serial fields are untagged strings, stored exactly as given.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMacdz() {
        return macdz;
    }

    public void setMacdz(String macdz) {
        this.macdz = macdz;
    }

    public String getCpuid() {
        return cpuid;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public String getZbxlh() {
        return zbxlh;
    }

    public void setZbxlh(String zbxlh) {
        this.zbxlh = zbxlh;
    }

    /**
     * kprq is tagged "issuetime"; the same Date object is stored and returned, so changing it
     * after setKprq also changes this request.
     */
    public Date getKprq() {
        return kprq;
    }

    public void setKprq(Date kprq) {
        this.kprq = kprq;
    }

    public String getKdsbz() {
        return kdsbz;
    }

    public void setKdsbz(String kdsbz) {
        this.kdsbz = kdsbz;
    }

    /**
     * Returns the stored list itself rather than a copy, so items added through it change this
     * request; the result is null if the list was never set.
     */
    public List<ElectInvoiceUploadItem> getFpmxList() {
        return fpmxList;
    }

    /**
     * Keeps the caller's list reference; the field is tagged "items" with classType
     * ElectInvoiceUploadItem for its elements.
     */
    public void setFpmxList(List<ElectInvoiceUploadItem> fpmxList) {
        this.fpmxList = fpmxList;
    }

    /**
     * fjysList carries no tag, and like fpmxList it is returned as the same list object that was
     * set.
     */
    public List<ElectInvoiceUploadAddition> getFjysList() {
        return fjysList;
    }

    public void setFjysList(List<ElectInvoiceUploadAddition> fjysList) {
        this.fjysList = fjysList;
    }
}
