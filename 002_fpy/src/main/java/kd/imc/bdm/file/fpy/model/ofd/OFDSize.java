/*
 * Holds a page's width and height in millimetres and renders them as an OFD PhysicalBox with
 * origin 0 0. Both numbers are formatted through OFDBound.plain.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.math.BigDecimal;

/**
 * 页面物理尺寸(mm)
 */
public class OFDSize {

    private final BigDecimal width;
    private final BigDecimal height;

    public OFDSize(BigDecimal width, BigDecimal height) {
        this.width = width;
        this.height = height;
    }

    /**
     * PhysicalBox形式: 0 0 宽 高
     */
    @Override
    public String toString() {
        return "0 0 " + OFDBound.plain(width) + ' ' + OFDBound.plain(height);
    }
}
