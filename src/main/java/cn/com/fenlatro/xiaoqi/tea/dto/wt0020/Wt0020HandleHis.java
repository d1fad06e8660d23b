/*
 * One entry of the hisList in Wt0020WorkFlowDetailDto, holding wfStatus, execDt and remarks, all
 * as Strings.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import java.io.Serializable;

public class Wt0020HandleHis implements Serializable{

    private static final long serialVersionUID = 1L;

    public String authInSchNm;
    
    public String wfStatus;
    
    public String execDt;
    
    public String remarks;
}
