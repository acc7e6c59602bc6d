/*
 * Stores menu entries in ObjectBox and provides static helpers. They save a list, delete every
 * entry with a given pubid, fetch entries by pid, and fetch entries with pid 0 for one pubid. Each
 * helper opens the box on the BoxStore from StoreManager. Every exception is passed to the app's
 * reporter instead of being thrown, so the readers return null after a failure and callers must
 * check for that.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import android.util.Log;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.dao.StoreManager;

import io.objectbox.Box;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.query.Query;

import java.util.List;

@Entity
public class ServiceNoMenu {
    /**
     * Store key assigned on put. It is separate from id, which is an ordinary stored value set by
     * the caller. An entry whose _id is 0 is inserted as a new row, so an entry built afresh with
     * the same id is added as another row and does not replace the old one.
     */
    public @Id long _id;
    public long id;
    public String name;
    public int type;
    public String action;
    /**
     * Indexed because both query helpers filter on pid.
     */
    @Index
    public int pid;

    public String pubid;
    public String owner;
    public long ctime;

    /**
     * Stores the whole list in one call. Entries with _id 0 receive a new key written back into
     * them; the others overwrite the row with their _id. A failure is reported and otherwise
     * ignored.
     */
    public static void addOrUpdateServiceNoMenu(List<ServiceNoMenu> serviceNoMenuList){
        try{
            Box<ServiceNoMenu> boxServiceNoMenu = StoreManager.getBoxStore().boxFor(ServiceNoMenu.class);
            boxServiceNoMenu.put(serviceNoMenuList);
        }
        catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    public static void removeServiceNoMenuByPubId(String pubid){
        try{
            Box<ServiceNoMenu> boxServiceNoMenu = StoreManager.getBoxStore().boxFor(ServiceNoMenu.class);
            // Matches every entry with this pubid at any pid, so the whole menu for that pubid is
            // removed.
            Query<ServiceNoMenu> query = boxServiceNoMenu.query().equal(ServiceNoMenu_.pubid, pubid).build();
            query.remove();
        }
        catch (Exception e){
            SogouPlus.onException(e);
        }

    }

    /**
     * Returns entries whose pid equals the argument, sorted by ascending id. The result is an
     * empty list when nothing matches and null only when the query throws.
     */
    public static List<ServiceNoMenu> getServiceNoMenuByPid(long pid){
        List<ServiceNoMenu> serviceNoMenuList = null;
        try{
            Box<ServiceNoMenu> boxServiceNoMenu = StoreManager.getBoxStore().boxFor(ServiceNoMenu.class);
            Query<ServiceNoMenu> query = boxServiceNoMenu.query().equal(ServiceNoMenu_.pid, pid).order(ServiceNoMenu_.id).build();
            serviceNoMenuList = query.find();
        }
        catch (Exception e){
            SogouPlus.onException(e);
        }

        return serviceNoMenuList;
    }

    public static List<ServiceNoMenu> getServiceNoMenuByPubid(String pubid){
        List<ServiceNoMenu> serviceNoMenuList = null;
        try{
            Box<ServiceNoMenu> boxServiceNoMenu = StoreManager.getBoxStore().boxFor(ServiceNoMenu.class);
            // Narrows the match to one pubid and to pid 0, with the same id ordering and the same
            // null-on-failure result as getServiceNoMenuByPid.
            Query<ServiceNoMenu> query = boxServiceNoMenu.query().equal(ServiceNoMenu_.pubid, pubid).and().equal(ServiceNoMenu_.pid, 0L).order(ServiceNoMenu_.id).build();
            serviceNoMenuList = query.find();
        }
        catch (Exception e){
            // Logs the message before the failure is reported; the method still returns null.
            Log.e("xxxxerror", e.getMessage());
            SogouPlus.onException(e);
        }

        return serviceNoMenuList;
    }

    /**
     * Leaves _id at 0, so an object built here is inserted as a new row on its first put.
     */
    public ServiceNoMenu(int id, String name, int type, String action, int pid, String pubid, String owner, long ctime){
        this.id = id;
        this.name = name;
        this.type = type;
        this.action = action;
        this.pid = pid;
        this.pubid = pubid;
        this.owner = owner;
        this.ctime = ctime;
    }

    public ServiceNoMenu() {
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

    public String getAction() {
        return action;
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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

}
