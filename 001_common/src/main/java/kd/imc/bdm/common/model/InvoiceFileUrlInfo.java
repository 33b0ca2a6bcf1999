/*
 * Plain holder for four links to one invoice's files, one per format, with no checks or defaults.
 */
package kd.imc.bdm.common.model;

/**
 * 发票文件链接：原文件（版式文件）、快照（jpg）、PDF、XML
 */
public class InvoiceFileUrlInfo {

    /**
     * Each URL is independent of the others, and any of them is null if never set.
     */
    private String fileUrl;

    private String snapshotUrl;

    private String pdfUrl;

    private String xmlUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }
}
