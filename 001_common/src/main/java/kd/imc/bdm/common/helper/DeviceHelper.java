package kd.imc.bdm.common.helper;

import java.util.Arrays;
import java.util.List;

/**
 * 开票设备助手类
 */
public class DeviceHelper {

    /**
     * 出具 OFD 版式文件的开票来源（issuesource）：0、3、12；1、2 出具 PDF
     */
    private static final List<String> OFD_ISSUE_SOURCES = Arrays.asList("0", "3", "12");

    /**
     * 按发票的开票来源判断开票设备是否出具 OFD 版式文件
     *
     * @param issueSource 开票来源
     * @return true - OFD 设备
     */
    public static boolean isOfdDevice(String issueSource) {
        return issueSource != null && OFD_ISSUE_SOURCES.contains(issueSource.trim());
    }
}
