/*
 * Holds the state of one step in the user's cloud-disk navigation. It is either browsing a folder
 * (the current DiskFileBean, its DiskVolumeBean and a child list) or running one of three search
 * modes with paging. Constructors pick the browse target. A file looks up its volume through
 * CloudDiskHelper, while a volume gets a placeholder file that carries the volume's vid and vtype.
 * For search paging, isFirstSearch checks whether searchStart is still 0, preSearchMore moves
 * searchStart forward by one page, and canSearchMore compares against searchTotal.
 * clearSearchParams returns the track to browse mode with the initial paging values.
 */
package com.evrovan.xiaop_android.business.ndisk.model;

import com.evrovan.xiaop_android.business.ndisk.CloudDiskHelper;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 *
 * 记录用户网盘浏览与搜索的状态
 */
public class DiskOperateTrack {
    // 浏览类型
    public static final int TYPE_BROWSE            = 1;
    // 网盘搜索类型
    public static final int TYPE_SEARCH_DISK       = 2;
    // 当前组/云盘搜索类型
    public static final int TYPE_SEARCH_CUR_DISK   = 3;
    // 全部组/云盘搜索类型
    public static final int TYPE_SEARCH_ALL_GROUP  = 4;

    ////////////
    // 网盘浏览 //
    // 网盘轨迹类型
    public int             trackType;

    // 一级菜单目录对象
    // 可能是对应的文件DiskFileBean、DiskVolumeBean
    public Object          firstDiskObj;
    // 一级菜单在屏幕上显示的 position
    public int             firstDiskPosition;

    // 当前目录对象（null or 文件对象 or 容器对象）
    public DiskFileBean    diskFile;
    // 当前目录的容器，可以是公司网盘或组群网盘（null）
    public DiskVolumeBean  diskVolume;
    // 文件夹子目录列表
    public final List<DiskFileBean> subFiles;

    // 所有群列表展开标记，默认未展开
    public boolean isGroupFoldOpen;
    // 所有公司列表展开标记，默认未展开
    public boolean isCompanyFoldOpen;

    ////////////
    // 网盘搜索 //

    // 搜索关键字
    public String                   searchKey;
    // 是否正在进行搜索
    public boolean                  isSearching;
    // 搜索起始（下一页）
    public int                      searchStart;
    // 搜索返回条数
    public int                      searchSize;
    // 搜索结果总条数
    public int                      searchTotal;
    // 搜索结果列表（网盘文件）
    public final List<DiskFileBean> searchFiles;
    // 搜索结果列表（公司容器）
    public final List<DiskVolumeBean> searchCompanyDisks;
    // 搜索结果列表（群组容器）
    public final List<DiskVolumeBean> searchGroupDisks;

    /**
     * 浏览个人网盘
     */
    public DiskOperateTrack() {
        // Every track starts in browse mode, and the other constructors chain here, so the four
        // final lists are never null.
        this.trackType = TYPE_BROWSE;
        this.subFiles  = new ArrayList<>();

        this.isSearching    = false;
        this.searchStart    = 0;
        // The page size of 50 is restored with the same value by clearSearchParams; the two must
        // stay in step.
        this.searchSize     = 50;
        this.searchTotal    = 0;
        this.searchFiles         = new ArrayList<>();
        this.searchCompanyDisks  = new ArrayList<>();
        this.searchGroupDisks    = new ArrayList<>();
    }

    /**
     * 浏览个人/公司/组群
     * @param diskFile 个人网盘文件、公司文件、群文件（可能更深层）
     */
    public DiskOperateTrack(DiskFileBean diskFile) {
        this();
        this.diskFile   = diskFile;
        // The volume is resolved from the file's vid and vtype. A null file leaves both diskFile
        // and diskVolume null.
        this.diskVolume = diskFile != null ? CloudDiskHelper.getInstance()
                .getDiskVolumeByIDType(diskFile.vid, diskFile.vtype) : null;
    }

    /**
     * 浏览公司、群的根
     */
    public DiskOperateTrack(DiskVolumeBean diskVolume) {
        this();
        this.diskVolume = diskVolume;
        // A new DiskFileBean has id 0, so isRootDir is true for a track built from a volume. The
        // bean is created even for a null volume, but then its vid stays null.
        this.diskFile   = new DiskFileBean();
        if (diskVolume != null) {
            this.diskFile.vid   = diskVolume.getVid();
            this.diskFile.vtype = diskVolume.getVtype();
        }
    }

    /**
     * 清空搜索关键字 && 搜索参数 && 搜索结果列表
     */
    public void clearSearchParams() {
        trackType = TYPE_BROWSE;

        searchKey = null;
        // The lists are final, so they are emptied in place rather than replaced.
        searchFiles.clear();
        searchCompanyDisks.clear();
        searchGroupDisks.clear();

        searchStart = 0;
        searchSize  = 50;
        searchTotal = 0;
        isSearching = false;
    }

    public boolean isBrowseType() {
        return trackType == TYPE_BROWSE;
    }
    public boolean isSearchDiskType() {
        return trackType == TYPE_SEARCH_DISK;
    }
    public boolean isSearchCurDiskType() {
        return trackType == TYPE_SEARCH_CUR_DISK;
    }
    public boolean isSearchAllGroupDiskType() {
        return trackType == TYPE_SEARCH_ALL_GROUP;
    }

    /**
     * True for the current-disk and all-group searches, but not for TYPE_SEARCH_DISK.
     */
    public boolean isSearchDiskFileType() {
        return isSearchCurDiskType() || isSearchAllGroupDiskType();
    }

    public boolean isDiskVolumeNull() {
        return diskVolume == null;
    }

    public boolean isFirstSearch() {
        return searchStart == 0;
    }

    public void preSearchMore() {
        // Moves to the next page: with start 0 and size 50, the next request starts at 50.
        searchStart += searchSize;
    }
    /**
     * 是否还可以搜索更多数据
     * @return true　可以搜索，false　不能搜索更多
     */
    public boolean canSearchMore() {
        // A total of 0 means no count has arrived yet, so more is allowed. Example: start 50, size
        // 50, total 120 gives 100 < 120, true. Start 100 gives 150 < 120, false.
        return searchTotal == 0 || searchStart + searchSize < searchTotal;
    }

    public boolean isRootDir() {
        // The root is marked by id 0. A null diskFile is never treated as root.
        return diskFile != null && diskFile.id == 0;
    }
}
