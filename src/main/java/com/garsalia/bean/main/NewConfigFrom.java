/*
 * Carries three strings, sn, uid and version, with accessors, equals, hashCode and toString
 * generated by Lombok @Data.
 */
package com.garsalia.bean.main;

import lombok.Data;

@Data
public class NewConfigFrom {
    private String sn;
    private String uid;
    private String version;

}
