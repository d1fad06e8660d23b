/*
 * Gathers one flow's details: the flow row, the leave details, approver and noticer lists with
 * their noApprover and noNoticer markers, handling history and attachments.
 */
package cn.com.fenlatro.xiaoqi.tea.dto.wt0020;

import cn.com.fenlatro.framework.db.entity.TSchWaActApprover;
import cn.com.fenlatro.framework.db.entity.TSchWaActAttach;
import cn.com.fenlatro.framework.db.entity.TSchWaActNoticer;

import java.io.Serializable;
import java.util.List;

public class Wt0020WorkFlowDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public Wt0020FlowInfoDto flowDto;
    
    public Wt0020LeaveInfoDto leaveDto;

    public String noApprover;
    public String noNoticer;

    public List<TSchWaActApprover> approverList;
 
    public List<TSchWaActNoticer> noticerList;
    
    public List<Wt0020HandleHis> hisList;
    
    public List<TSchWaActAttach> imgList;
}
