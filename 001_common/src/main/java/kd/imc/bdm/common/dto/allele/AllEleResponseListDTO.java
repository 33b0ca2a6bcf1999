/*
 * List reply of the all-electronic component. It has no success helper and no mock flag, so
 * callers check errcode themselves.
 */
package kd.imc.bdm.common.dto.allele;

import java.util.List;

/**
 * 数电组件列表返回, with the paging of paged queries (totalElement, pageNo, pageSize).
 */
public class AllEleResponseListDTO<T> {

    private String errcode;

    private String description;

    /**
     * The paging fields are Integer, not int, so they stay null when a reply carries no paging.
     * Callers must check for null before unboxing.
     */
    private Integer totalElement;

    private Integer pageNo;

    private Integer pageSize;

    private List<T> data;

    public AllEleResponseListDTO() {
    }

    /**
     * Builds an error reply with no data; the data list and paging fields stay null.
     */
    public AllEleResponseListDTO(String errcode, String description) {
        this.errcode = errcode;
        this.description = description;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTotalElement() {
        return totalElement;
    }

    public void setTotalElement(Integer totalElement) {
        this.totalElement = totalElement;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the list as held, which is null when no data was set.
     */
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
