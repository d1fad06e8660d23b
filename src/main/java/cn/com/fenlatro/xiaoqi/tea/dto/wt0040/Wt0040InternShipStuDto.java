/*
 * Holds six public String fields, among them stuId and photoPathS, with no accessors or checks, so
 * any of them may be null.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0040;

import java.io.Serializable;

public class Wt0040InternShipStuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String stuId;

    public String photoPathS;

    public String name;

    public String cmpNm1;

    public String cmpNm2;

    public String prcStatus;

}
