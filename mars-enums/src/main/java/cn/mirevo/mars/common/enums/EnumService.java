/*
 * Contract for enums that expose a numeric code and a text description.
 */
package cn.mirevo.mars.common.enums;

public interface EnumService {

    int getValue();

    String getDesc();
}
