/*
 * doBusiness finds this class by renaming ElectInvoiceUploadResultRequest to its response package
 * and suffix, and fastjson fills resultList from the reply's data.
 */
package kd.imc.bdm.lqpt.model.response.base.electinvoiceupload;

import java.util.List;

/**
 * 发票上传处理结果
 */
public class ElectInvoiceUploadResultResponse {

    private List<ElectInvoiceUploadResultResponseItem> resultList;

    public List<ElectInvoiceUploadResultResponseItem> getResultList() {
        return resultList;
    }

    public void setResultList(List<ElectInvoiceUploadResultResponseItem> resultList) {
        this.resultList = resultList;
    }
}
