/*
 * Translates a special-business code into the node name and label that template filling uses, with
 * blank codes treated as ordinary business.
 */
package kd.imc.bdm.file.fpy.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * 特定业务类型, identification为模板中的节点名(ITEM/SPECIALITEM下为大写)
 */
public enum SpecialTypeEnum {
    //无特定业务
    COMMON("00", "common", ""),
    CARGO_TRANSPORT_SERVICE("E04", "cargo", "货物运输服务"),
    PASSENGER_TRANSPORT("E09", "passenger", "旅客运输服务");

    private final String value;
    private final String identification;
    private final String msg;

    SpecialTypeEnum(String value, String identification, String msg) {
        this.value = value;
        this.identification = identification;
        this.msg = msg;
    }

    public String getIdentification() {
        return identification;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 空值为无特定业务, 不认识的代码返回null
     */
    public static SpecialTypeEnum getSpecialTypeByValue(String value) {
        // isBlank covers null, empty and whitespace-only codes, so the loop below never compares
        // against null.
        if (StringUtils.isBlank(value)) {
            return COMMON;
        }
        // Example: E09 gives PASSENGER_TRANSPORT, and 00 also reaches COMMON through this loop;
        // matching is exact, so e09 returns null.
        for (SpecialTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
