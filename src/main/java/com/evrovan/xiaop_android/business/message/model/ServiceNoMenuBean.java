package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoMenu;

import java.util.List;

/**
 * A public account's menu entry (/pubno/menu) with its sub entries; type tells what a click does
 * with action (a url to open, or a key sent back to the account).
 */
public class ServiceNoMenuBean {
    private long id;
    private String name;
    private int type;
    public String action;
    private int pid;
    private String pubid;
    private String owner;
    private long ctime;
    private List<ServiceNoMenuBean> children;

    /** the stored form of this entry, without its children */
    public ServiceNoMenu toServiceMenu() {
        ServiceNoMenu menu = new ServiceNoMenu();
        menu.setId(id);
        menu.setName(name);
        menu.setType(type);
        menu.setAction(action);
        menu.setPid(pid);
        menu.setPubid(pubid);
        menu.setOwner(owner);
        menu.setCtime(ctime);
        return menu;
    }

    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public List<ServiceNoMenuBean> getChildren() {
        return children;
    }

    public void setChildren(List<ServiceNoMenuBean> children) {
        this.children = children;
    }
}
