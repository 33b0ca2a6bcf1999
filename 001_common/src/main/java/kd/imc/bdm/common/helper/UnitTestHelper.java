package kd.imc.bdm.common.helper;

/**
 * 单元测试环境判断：仅当系统属性 imc.unittest 为 true 时成立
 */
public class UnitTestHelper {

    public static boolean isUnitTest() {
        return Boolean.getBoolean("imc.unittest");
    }
}
