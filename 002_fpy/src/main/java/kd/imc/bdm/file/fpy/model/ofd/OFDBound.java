/*
 * Parses an OFD box from text and prints it back in canonical form; y and height can be changed
 * for layout while x and width stay fixed.
 */
package kd.imc.bdm.file.fpy.model.ofd;

import java.math.BigDecimal;

/**
 * OFD外接矩形(ST_Box): x y width height, 读入时逗号或空格分隔均可, 输出为空格分隔
 */
public class OFDBound {

    private final BigDecimal x;
    private BigDecimal y;
    private final BigDecimal width;
    private BigDecimal height;

    public OFDBound(String boundary) {
        // Trimming first keeps a leading blank from yielding an empty first token; "10, 20 30,40"
        // splits into four values, and fewer than four tokens throw
        // ArrayIndexOutOfBoundsException.
        String[] values = boundary.trim().split("[,\\s]+");
        x = new BigDecimal(values[0]);
        y = new BigDecimal(values[1]);
        width = new BigDecimal(values[2]);
        height = new BigDecimal(values[3]);
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal y) {
        this.y = y;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public void setHeight(BigDecimal height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return plain(x) + ' ' + plain(y) + ' ' + plain(width) + ' ' + plain(height);
    }

    /**
     * 100 prints as 100, not 1E+2, and 4.50 prints as 4.5.
     */
    static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
