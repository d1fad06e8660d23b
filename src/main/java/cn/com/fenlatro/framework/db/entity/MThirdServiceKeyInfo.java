package cn.com.fenlatro.framework.db.entity;

import java.io.Serializable;

/**
 * Keys of third-party services for the school: up to 15 name/value pairs, applied as application
 * meta-data after login. A pair with a blank name is unused.
 */
public class MThirdServiceKeyInfo implements Serializable {
    /**
     * Fixed version id, so serialized copies stay compatible until this is changed by hand.
     */
    private static final long serialVersionUID = 1L;
    /** 属性名1*/
    public String attrNm1;
    /** 值1*/
    public String value1;
    /** 属性名2*/
    public String attrNm2;
    /** 值2*/
    public String value2;
    /** 属性名3*/
    public String attrNm3;
    /** 值3*/
    public String value3;
    /** 属性名4*/
    public String attrNm4;
    /** 值4*/
    public String value4;
    /** 属性名5*/
    public String attrNm5;
    /** 值5*/
    public String value5;
    /** 属性名6*/
    public String attrNm6;
    /** 值6*/
    public String value6;
    /** 属性名7*/
    public String attrNm7;
    /** 值7*/
    public String value7;
    /** 属性名8*/
    public String attrNm8;
    /** 值8*/
    public String value8;
    /** 属性名9*/
    public String attrNm9;
    /** 值9*/
    public String value9;
    /** 属性名10*/
    public String attrNm10;
    /** 值10*/
    public String value10;
    /** 属性名11*/
    public String attrNm11;
    /** 值11*/
    public String value11;
    /** 属性名12*/
    public String attrNm12;
    /** 值12*/
    public String value12;
    /** 属性名13*/
    public String attrNm13;
    /** 值13*/
    public String value13;
    /** 属性名14*/
    public String attrNm14;
    /** 值14*/
    public String value14;
    /** 属性名15*/
    public String attrNm15;
    /** 值15*/
    public String value15;

}
