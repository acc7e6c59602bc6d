/*
 * Lists the user's smart devices in a RecyclerView and lets rows be reordered by long-press drag.
 * Each row shows one device twice: container 1 is the normal look and container 2 is shown while
 * the row is dragged. Drag callbacks move entries in smartDevices and notify the view, and
 * onItemClear rebinds every row when a drag ends; saveSmartDeviceInfo writes each device's list
 * index as its order and stores it. Tapping a row opens a control fragment for an online device or
 * toasts an offline message; the detail icon opens the detail screen.
 */
package com.evrovan.xiaop_android.mydevice.adapter;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerCtlFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirConditionerFragment;
import com.evrovan.xiaop_android.mydevice.model.AirCleanerInfo;
import com.evrovan.xiaop_android.mydevice.model.AirConditionerInfo;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperAdapter;
import com.evrovan.xiaop_android.utilities.touchhelper.ItemTouchHelperViewHolder;
import com.evrovan.xiaop_android.utilities.touchhelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.List;

import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.DEVICE_TYPE_AIR_CLEANER;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.DEVICE_TYPE_AIR_CONDITIONER;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.MODE_AUTO;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.MODE_BLOW;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.MODE_COOL;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.MODE_DRY;
import static com.evrovan.xiaop_android.mydevice.MyDeviceConstants.MODE_HEAT;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private static final int NUM = 2;
    /**
     * Vibration timing for API levels below 26: no delay, then 60 ms on, matching the one-shot
     * used on newer devices.
     */
    long[] pattern = {0, 60};
    /**
     * List order is display order; onItemMove rearranges it and saveSmartDeviceInfo persists it.
     */
    public final List<SmartDevice> smartDevices = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private BaseFragment fragment;

    Vibrator vibrator;

    public MyDeviceAdapter(BaseFragment fragment, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        this.fragment = fragment;
        // Taken once from the fragment's context, so the fragment must have a context when the
        // adapter is built.
        vibrator = (Vibrator) fragment.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    public MyDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_device, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyDeviceAdapter.ViewHolder holder, final int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return smartDevices.size();
    }

    /**
     * Moves one entry by removing it and inserting at toPosition. Example: [A, B, C] moved 0 to 2
     * removes A giving [B, C], then inserts at 2 giving [B, C, A]. Returning true reports the move
     * as done.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.e("deviceName", fromPosition + "/" + toPosition);
        final SmartDevice smartDevice = smartDevices.get(fromPosition);
        smartDevices.remove(fromPosition);
        smartDevices.add(toPosition, smartDevice);
        // notifyItemMoved animates without rebinding, so the holder's position field stays as set
        // in bindView until onItemClear rebinds.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemRemoved(int position) {

    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Cancels any vibration in progress, then buzzes for 60 ms: on API 26+ as a one-shot at
     * amplitude 255, the top of the 1 to 255 range; below that with the pattern and repeat index
     * -1, meaning play once.
     */
    private void vibrator() {
        vibrator.cancel();

        if (Build.VERSION.SDK_INT >= 26) {
            VibrationEffect effect = VibrationEffect.createOneShot(60, 255);
            vibrator.vibrate(effect);
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Writes each device's index as its order, so the first row gets 0, then adds or updates every
     * device through SmartDevice.
     */
    public void saveSmartDeviceInfo() {
        for (int i = 0; i < smartDevices.size(); i++) {
            SmartDevice device = smartDevices.get(i);
            device.setDeviceOrder(i);
            SmartDevice.addOrUpdateSmartDevice(device);
            Log.e("deviceName", device.getName());
        }

    }

    /**
     * Inner class so it can reach smartDevices, fragment, the vibrator and notifyDataSetChanged of
     * the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        @BindView(R.id.deviceImg)
        ImageView deviceImg;
        @BindView(R.id.deviceImg2)
        ImageView deviceImg2;
        @BindView(R.id.deviceDetailImg)
        ImageView deviceDetailImg;
        @BindView(R.id.deviceDetailImg2)
        ImageView deviceDetailImg2;
        @BindView(R.id.nameTxtView)
        TextView nameTxtView;
        @BindView(R.id.nameTxtView2)
        TextView nameTxtView2;
        @BindView(R.id.onLineStateTxt)
        TextView onLineStateTxt;
        @BindView(R.id.onLineStateTxt2)
        TextView onLineStateTxt2;
        @BindView(R.id.workStateTxt)
        TextView workStateTxt;
        @BindView(R.id.workStateTxt2)
        TextView workStateTxt2;
        @BindView(R.id.onLineStateImg)
        ImageView onLineStateImg;
        @BindView(R.id.onLineStateImg2)
        ImageView onLineStateImg2;
        @BindView(R.id.itemContainer1)
        RelativeLayout itemContainer1;
        @BindView(R.id.itemContainer2)
        RelativeLayout itemContainer2;
        @BindView(R.id.deviceItemRoot)
        RelativeLayout deviceItemRoot;

        /**
         * Holds this holder so the anonymous long-click listener, where this means the listener,
         * can pass it to onStartDrag.
         */
        private ViewHolder instance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            instance = this;
        }

        int position;

        /**
         * Resets containers because holders are recycled and a previous drag may have left
         * container 2 showing; both containers get the same icon, name and status text.
         */
        public void bindView(final int position) {
            this.position = position;
            itemContainer1.setVisibility(View.VISIBLE);
            itemContainer2.setVisibility(View.GONE);
            final SmartDevice smartDevice = smartDevices.get(position);
            setDeviceIcon(deviceImg, smartDevice);
            setDeviceIcon(deviceImg2, smartDevice);

            nameTxtView.setText(smartDevice.getName());
            nameTxtView2.setText(smartDevice.getName());

            onLineStateImg.setImageResource(smartDevice.isOnLine() ? R.drawable.device_state_circle : R.drawable.device_state_circle_offline);
            onLineStateImg2.setImageResource(smartDevice.isOnLine() ? R.drawable.device_state_circle : R.drawable.device_state_circle_offline);
            onLineStateTxt.setText(getDeviceDesc(smartDevice));
            onLineStateTxt2.setText(getDeviceDesc(smartDevice));

            // The lambda keeps the device bound here, which moves with the row during a drag.
            // Online air cleaners open AirCleanerCtlFragment, online air conditioners open
            // AirConditionerFragment, other online types do nothing, and offline devices show a
            // toast.
            deviceItemRoot.setOnClickListener(v -> {
                if (smartDevice.isOnLine()) {
                    if (smartDevice.isAirCleaner()) {
                        fragment.startFragment(AirCleanerCtlFragment.newInstance(smartDevice));
                    } else if (smartDevice.isAirConditioner()) {
                        fragment.startFragment(AirConditionerFragment.newInstance(smartDevice));
                    }
                } else {
                    ToastUtils.toast("设备离线,请检查网络");
                }
            });

            deviceDetailImg.setOnClickListener(v -> {
                MyDeviceUtils.enterDeviceDetailPage(smartDevice);
            });


            // Hands the holder to the drag listener to start a drag; returning false means the
            // long click is not reported as consumed.
            deviceItemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mDragStartListener.onStartDrag(instance);
                    return false;
                }
            });
        }

        /**
         * Only the two known device types set an image; any other type leaves the view's current
         * image in place.
         */
        private void setDeviceIcon(ImageView deviceImg, SmartDevice smartDevice) {
            int deviceType = smartDevice.getType();
            switch (deviceType) {
                case DEVICE_TYPE_AIR_CLEANER:
                    deviceImg.setImageResource(R.drawable.air_cleaner_icon);
                    break;
                case DEVICE_TYPE_AIR_CONDITIONER:
                    deviceImg.setImageResource(R.drawable.air_conditioner_icon);
                    break;
            }
        }

        /**
         * Checks in order: offline, then powered off, then type. An online, running air cleaner
         * with speed 3 gives "3档"; an air conditioner gives its mode name for modes 1 to 5; any
         * other mode or type falls through to "已开启".
         */
        private String getDeviceDesc(final SmartDevice smartDevice) {
            if (!smartDevice.isOnLine()) {
                return "设备离线";
            }

            if (!smartDevice.isOpen()) {
                return "设备关机";
            }

            if (smartDevice.isAirCleaner()) {
                AirCleanerInfo airCleanerInfo = AirCleanerInfo.getAirCleanerInfo(smartDevice.getDeviceInfo(), new AirCleanerInfo());
                return airCleanerInfo.speed + "档";
            }

            if (smartDevice.isAirConditioner()) {
                AirConditionerInfo airConditionerInfo = new Gson().fromJson(smartDevice.getDeviceInfo(), AirConditionerInfo.class);
                switch (airConditionerInfo.mode) {

                    case MODE_AUTO:
                        return "自动模式";
                    case MODE_COOL:
                        return "制冷模式";
                    case MODE_HEAT:
                        return "制热模式";
                    case MODE_DRY:
                        return "除湿模式";
                    case MODE_BLOW:
                        return "送风模式";
                }
            }

            return "已开启";
        }

        /**
         * Called when a drag picks up this row: vibrates and switches to container 2 as the
         * dragged look.
         */
        @Override
        public void onItemSelected() {
            vibrator();
            itemContainer1.setVisibility(View.GONE);
            itemContainer2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemUnSelected() {

        }

        @Override
        public boolean canMove() {
            return true;
        }

        /**
         * When the drag ends, notifyDataSetChanged rebinds every row so positions match the
         * reordered list, then this row returns to container 1.
         */
        @Override
        public void onItemClear() {
            notifyDataSetChanged();
            itemContainer1.setVisibility(View.VISIBLE);
            itemContainer2.setVisibility(View.GONE);

        }
    }
}
