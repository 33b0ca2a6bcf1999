/*
 * Generic reply of the all-electronic component. Success is derived from errcode through
 * getSuccess, not stored. isVirtual tells a mock reply from a real one.
 */
package kd.imc.bdm.common.dto.allele;

import kd.imc.bdm.common.message.constant.ErrorType;

/**
 * 数电组件返回: errcode and description of the reply, its data parsed into T, and whether it
 * came from the mock (虚拟数电). Only errcode "0000" is a success.
 */
public class AllEleResponseDTO<T> {

    private boolean isVirtual;

    private String errcode;

    private String description;

    private T data;

    public AllEleResponseDTO() {
    }

    /**
     * Builds an error or status reply with no data. isVirtual stays false and data stays null.
     */
    public AllEleResponseDTO(String errcode, String description) {
        this.errcode = errcode;
        this.description = description;
    }

    /**
     * Full constructor, used when the reply's data has already been parsed into T.
     */
    public AllEleResponseDTO(boolean isVirtual, String errcode, String description, T data) {
        this.isVirtual = isVirtual;
        this.errcode = errcode;
        this.description = description;
        this.data = data;
    }

    /**
     * The constant is compared with errcode, so a null errcode gives false rather than an
     * exception.
     */
    public boolean getSuccess() {
        return ErrorType.SUCCESS.getCode().equals(errcode);
    }

    public boolean isVirtual() {
        return isVirtual;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
