/*
 * Holds the state of a meeting-room filter panel with four lists (building, floor, room size,
 * equipment) plus a two-hour flag, and turns the chosen options into JSON query conditions. Each
 * list starts with a null-keyed "unrestricted" entry; building, floor and size allow one choice,
 * while equipment allows several. Call init() first to build the data and adapters, then
 * onViewCreate() to attach them to the bound RecyclerViews. updateBuildingInfo() later replaces
 * the building list, and choosing a building rebuilds the floor list from that building's floors.
 * fillCondition() reads the shared selected flags, and complete() saves the chosen building and
 * tells the fragment.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingRoomFilter {
    private static final String UNSTRAINED = "不限";
    @BindView(R.id.filter_list_building) RecyclerView mFilterListBuilding;
    @BindView(R.id.filter_list_floor) RecyclerView mFilterListFloor;
    @BindView(R.id.filter_list_size) RecyclerView mFilterListSize;
    @BindView(R.id.filter_list_equip) RecyclerView mFilterListEquip;
    private CommonAdapter<FilterData<String>> mBuildingAdapter;
    private CommonAdapter<FilterData<Integer>> mFloorAdapter;
    private CommonAdapter<FilterData<RoomSize>> mSizeAdapter;
    private CommonAdapter<FilterData<String>> mEquipAdapter;
    private final MeetingRoomFragment mFragment;
    /**
     * Raw building entries; clickBuilding looks up a building's floors here by key.
     */
    private List<BuildingInfoBean.Data> mBuildingInfo = new ArrayList<>();
    private List<FilterData<String>> mBuildingData = new ArrayList<>();
    private List<FilterData<Integer>> mFloorData = new ArrayList<>();
    private List<FilterData<RoomSize>> mSizeData = new ArrayList<>();
    private List<FilterData<String>> mEquipData = new ArrayList<>();
    private boolean isTwoHourSelected = false;
    /**
     * Building key remembered across sessions; updateBuildingInfo auto-selects the building it
     * matches.
     */
    private String memBuilding;

    public MeetingRoomFilter(MeetingRoomFragment fragment) {
        mFragment = fragment;
    }

    public void init() {
        memBuilding = KeyValuePair.getPreferString("meetingRoomBuilding", null);
        initBuildingAndFloorData();
        initOtherData();
        // The adapters wrap the same list objects that the click handlers mutate, so
        // notifyDataSetChanged alone refreshes them.
        mBuildingAdapter = new FilterAdapter<>(mBuildingData);
        mFloorAdapter = new FilterAdapter<>(mFloorData);
        mSizeAdapter = new FilterAdapter<>(mSizeData);
        // Equipment is the multi-select list and uses a different checkbox background.
        mEquipAdapter = new FilterAdapter<String>(mEquipData){
            @Override protected void bindView(CommonViewHolder<FilterData<String>> holder,
                                              FilterData<String> data, int position) {
                super.bindView(holder, data, position);
                holder.setBackgroundResource(R.id.check_filter, R.drawable.selector_checkbox_bg1);
            }
        };
        mBuildingAdapter.setOnItemClickListener(this::clickBuilding);
        mFloorAdapter.setOnItemClickListener(this::clickFloor);
        mSizeAdapter.setOnItemClickListener(this::clickSize);
        mEquipAdapter.setOnItemClickListener(this::clickEquip);
    }

    /**
     * The floor list is cut back to its placeholder because floors depend on the chosen building;
     * when init() runs, mBuildingInfo is still empty, so only placeholders exist.
     */
    private void initBuildingAndFloorData() {
        mBuildingData.clear();
        mFloorData.clear();
        mBuildingData.add(new FilterData<>(null, UNSTRAINED, true));
        mFloorData.add(new FilterData<>(null, UNSTRAINED, true));
        for (BuildingInfoBean.Data bean : mBuildingInfo) {
            mBuildingData.add(new FilterData<>(bean.key, bean.name, false));
        }
    }

    /**
     * Index 1 of each list (4-6 people, projector) is read directly by the notify and is methods,
     * so entry order matters; 10000 serves as an open upper bound.
     */
    private void initOtherData() {
        mSizeData.clear();
        mEquipData.clear();
        mSizeData.add(new FilterData<>(null, UNSTRAINED, true));
        mSizeData.add(new FilterData<>(new RoomSize(4, 6), "4-6人", false));
        mSizeData.add(new FilterData<>(new RoomSize(7, 9), "7-9人", false));
        mSizeData.add(new FilterData<>(new RoomSize(10, 10000), "10人以上", false));

        mEquipData.add(new FilterData<>(null, UNSTRAINED, true));
        mEquipData.add(new FilterData<>("projector", "有投影仪", false));
        mEquipData.add(new FilterData<>("whiteBoard", "有白板", false));
        mEquipData.add(new FilterData<>("window", "有窗户", false));
        mEquipData.add(new FilterData<>("threeWay", "有三方通话", false));
    }

    /**
     * A null list is ignored, and exceptions are reported rather than thrown.
     */
    public void updateBuildingInfo(List<BuildingInfoBean.Data> bean) {
        if (bean != null) {
            try {
                mBuildingInfo.clear();
                mBuildingInfo.addAll(bean);
                initBuildingAndFloorData();
                // The placeholder never matches, because equalsIgnoreCase(null) is false; after
                // the rebuild every real entry is unselected, so the first key match is clicked.
                if (!TextUtils.isEmpty(memBuilding)) {
                    int size = mBuildingData.size();
                    for (int i = 0; i < size; i++) {
                        FilterData<String> d = mBuildingData.get(i);
                        if (memBuilding.equalsIgnoreCase(d.key) && !d.selected) {
                            // clickBuilding already refreshes both adapters, so returning skips a
                            // second refresh.
                            clickBuilding(d, i);
                            return;
                        }
                    }
                }
                mBuildingAdapter.notifyDataSetChanged();
                mFloorAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * Single-select: clear every entry, then mark the clicked one.
     */
    private void clickFloor(FilterData<Integer> data, int position) {
        for (FilterData<Integer> d : mFloorData) {
            d.selected = false;
        }
        data.selected = true;
        mFloorAdapter.notifyDataSetChanged();
    }

    private void clickBuilding(FilterData<String> data, int position) {
        // Clicking the building that is already selected does nothing, so the current floor choice
        // survives.
        if (!data.selected) {
            for (FilterData<String> d : mBuildingData) {
                d.selected = false;
            }
            data.selected = true;
            mFloorData.clear();
            mFloorData.add(new FilterData<>(null, UNSTRAINED, true));
            // The placeholder building has a null key and leaves only the unrestricted floor; a
            // building with floors [1, 3] yields the placeholder, "1层" and "3层".
            if (data.key != null) {
                for (BuildingInfoBean.Data d : mBuildingInfo) {
                    if (d.key.equals(data.key)) {
                        for (Integer f : d.floors) {
                            mFloorData.add(new FilterData<>(f, String.format("%d层", f), false));
                        }
                        break;
                    }
                }
            }
            mBuildingAdapter.notifyDataSetChanged();
            mFloorAdapter.notifyDataSetChanged();
        }
    }

    private void clickSize(FilterData<RoomSize> data, int position) {
        for (FilterData<RoomSize> d : mSizeData) {
            d.selected = false;
        }
        data.selected = true;
        mSizeAdapter.notifyDataSetChanged();
    }

    private void clickEquip(FilterData<String> data, int position) {
        // The first item ("unrestricted") stays selected only while no other equipment is selected
        final FilterData<String> f = mEquipData.get(0);
        if (f != data) {
            data.selected = !data.selected;
            f.selected = true;
            // Example: select projector, then click it again; it toggles off, no other entry is
            // selected, and the placeholder stays true.
            for (FilterData<String> d : mEquipData) {
                if (f != d && d.selected) {
                    f.selected = false;
                    break;
                }
            }
        } else {
            for (FilterData<String> d : mEquipData) {
                d.selected = false;
            }
            f.selected = true;
        }
        mEquipAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after init(), because it attaches the adapters that init() creates.
     */
    public void onViewCreate(View view) {
        ButterKnife.bind(this, view);
        mFilterListBuilding.setLayoutManager(new LinearLayoutManager(mFragment.getContext()));
        mFilterListFloor.setLayoutManager(new LinearLayoutManager(mFragment.getContext()));
        mFilterListSize.setLayoutManager(new LinearLayoutManager(mFragment.getContext()));
        mFilterListEquip.setLayoutManager(new LinearLayoutManager(mFragment.getContext()));
        mFilterListBuilding.setAdapter(mBuildingAdapter);
        mFilterListFloor.setAdapter(mFloorAdapter);
        mFilterListSize.setAdapter(mSizeAdapter);
        mFilterListEquip.setAdapter(mEquipAdapter);
    }

    /**
     * Appends one JSON object per condition to the caller's array; selected placeholders add
     * nothing because their key is null.
     */
    public void fillCondition(JSONArray filter) throws JSONException {
        JSONObject condition;
        for (FilterData<String> d : mBuildingData) {
            if (d.selected && d.key != null) {
                condition = new JSONObject();
                condition.put("field", "location");
                condition.put("type", "=");
                condition.put("value", d.key);
                filter.put(condition);
                break;
            }
        }

        for (FilterData<Integer> d : mFloorData) {
            if (d.selected && d.key != null) {
                condition = new JSONObject();
                condition.put("field", "floor");
                condition.put("type", "=");
                condition.put("value", d.key.toString());
                filter.put(condition);
            }
        }

        // A range gives two conditions: 7-9 yields chairNum >= 7 and chairNum <= 9.
        for (FilterData<RoomSize> d : mSizeData) {
            if (d.selected && d.key != null) {
                condition = new JSONObject();
                condition.put("field", "chairNum");
                condition.put("type", ">=");
                condition.put("value", d.key.min);
                filter.put(condition);

                condition = new JSONObject();
                condition.put("field", "chairNum");
                condition.put("type", "<=");
                condition.put("value", d.key.max);
                filter.put(condition);
                break;
            }
        }

        // Each chosen equipment entry becomes its own condition, with the entry key as the field
        // name and true as the value.
        for (FilterData<String> d : mEquipData) {
            if (d.selected && d.key != null) {
                condition = new JSONObject();
                condition.put("field", d.key);
                condition.put("type", "=");
                condition.put("value", true);
                filter.put(condition);
            }
        }

        if (isTwoHourSelected) {
            condition = new JSONObject();
            condition.put("field", "serialFreeTime");
            condition.put("type", ">=");
            condition.put("value", 8);
            filter.put(condition);
        }
    }

    /**
     * Toggles the projector entry from outside the list while keeping the equipment invariant:
     * removing the last choice re-selects the placeholder, and adding it clears the placeholder.
     */
    public void notifyHaveProjectorChange() {
        FilterData<String> projector = mEquipData.get(1);
        if (projector.selected) {
            projector.selected = false;
            boolean hasOtherSelected = false;
            for (FilterData<String> d : mEquipData) {
                if (d.selected) {
                    hasOtherSelected = true;
                    break;
                }
            }
            if (!hasOtherSelected) {
                mEquipData.get(0).selected = true;
            }
        } else {
            mEquipData.get(0).selected = false;
            projector.selected = true;
        }
        mEquipAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the 4-6 entry: deselecting falls back to unrestricted, and selecting clears every
     * other size.
     */
    public void notifyFivePersonChange() {
        FilterData<RoomSize> sizeData = mSizeData.get(1);
        if (sizeData.selected) {
            sizeData.selected = false;
            mSizeData.get(0).selected = true;
        } else {
            for (FilterData<RoomSize> d : mSizeData) {
                d.selected = false;
            }
            sizeData.selected = true;
        }
        mSizeAdapter.notifyDataSetChanged();
    }

    /**
     * Only flips the flag; no list shows it, so no adapter is refreshed.
     */
    public void notifyTwoHourChange() {
        isTwoHourSelected = !isTwoHourSelected;
    }

    public boolean isTwoHourSelected() {
        return isTwoHourSelected;
    }

    public boolean isFivePersonSelected() {
        return mSizeData.get(1).selected;
    }

    public boolean isProjectorSelected() {
        return mEquipData.get(1).selected;
    }


    /**
     * Saves the selected building's key, which is null when the placeholder is chosen, and then
     * hands control back to the fragment.
     */
    @OnClick(R.id.btn_complete) public void complete() {
        for (FilterData<String> d : mBuildingData) {
            if (d.selected) {
                memBuilding = d.key;
                KeyValuePair.setPreferValue("meetingRoomBuilding", memBuilding);
            }
        }
        mFragment.onFilterSelected();
    }

    /**
     * Inclusive seat-count bounds, sent as the >= and <= chairNum values.
     */
    private static class RoomSize {
        int min, max;

        public RoomSize(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * One list row: key is the query value (null for unrestricted), name is the shown label, and
     * selected is the checkbox state.
     */
    private static class FilterData<K> {
        K key;
        String name;
        boolean selected;

        public FilterData(K k, String n, boolean b) {
            key = k;
            name = n;
            selected = b;
        }
    }

    /**
     * Every row uses the same layout and shows the label and its checked state.
     */
    private static class FilterAdapter<T> extends CommonAdapter<FilterData<T>> {

        public FilterAdapter(List<FilterData<T>> data) {
            super(data);
        }

        @Override protected void bindView(CommonViewHolder<FilterData<T>> holder,
                                          FilterData<T> data, int position) {
            holder.setText(R.id.text_filter_name, data.name);
            holder.setCheckBox(R.id.check_filter, data.selected);
        }

        @Override protected int getLayoutId(int viewType) {
            return R.layout.item_meeting_room_filter;
        }
    }
}
