/*
 * LitePal-stored, serializable recording entry keyed by a unique timestamp column; Lombok
 * generates every setter and each getter, and the status, isRead and conver flags start at 0 until
 * set.
 */
package com.garsalia.db;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

@Setter
@ToString
public class RecordPenModel extends LitePalSupport implements Serializable {

    @Getter
    @Column(unique = true)
    private Long timestamp;//唯一编号
    @Getter
    private String user;

    @Getter
    private String path; //文件地址
    @Getter
    private String rocordName;


    @Getter
    private int type;

    @Getter
    private int status = 0; //发送状态
    @Getter
    private int isRead = 0; //已读状态
    @Getter
    private String local;
    @Getter
    private String zd;
    @Getter
    private int conver = 0;//转换状态

}
