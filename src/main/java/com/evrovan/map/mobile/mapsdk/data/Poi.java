package com.evrovan.map.mobile.mapsdk.data;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Geometry;
import com.evrovan.map.protos.PoiSearchMessage;
import com.evrovan.map.mobile.mapsdk.protocol.poi.BusinessOperationInfo;
import com.evrovan.map.mobile.mapsdk.protocol.poi.ChargeInfo;

import java.util.List;


/**
 * A POI as the search services return it.
 */
public class Poi extends Feature {
    public String getSubCategory() {
        return subCategory;
    }


    public Poi() {
    }

    public Poi(String name) {
        setName(name);
    }

    public enum CategoryDetailType {
        ABC, AIR, ATM, BANK, BC, BOC, BUS, CBC, CEB, CHARGE, CHURCH, CITIC, CLINIC, CM, CMB, CNPC, COLLEGE, CT, CU, FAST_CHARGE, GAS, HOSP, ICBC, KINDERGARTEN, MALL, MIDDLE_SCHOOL, MOBILE, MOVIE, NATURAL_GAS, OBANK, OVIEW, PET_HOSPITAL, PHARMACY, PRIMARY_SCHOOL, PSBC, PUBPARK, RAIL, SCHOOL, SHELL, SINOPEC, SLOW_CHARGE, SUB, SUP, UNKNOWN, WC
    }


    public enum CategoryType {
        NORMAL, REPAST, HOTEL, JINGDIAN, CINEMA, GROUPON, PARK, AUTO4S, CHARGE
    }


    public enum ParkStatus {
        UNKNOWN, EMPTY, LITTLE, FULL
    }


    public enum PoiDrawType {
        POINT, LINE, REGION
    }


    public enum PoiType {
        // same order as the API's SGPoi.PoiType, which ModelConverter maps by ordinal
        UNKNOWN, NORMAL, STOP, SUBWAY_STOP, LINE, SUBWAY_LINE, ROAD, PoiType, Virtual_POI
    }


    public static class ExtraInfo {
        private float rating;
        private String tag;
        private String subBrands;
        private CategoryType categoryType;
        private String mCurrentPrice;
        private ChargeInfo charge;
        private String mOpenTime;
        private boolean bookingStatus;
        private boolean coupon;
        private float discount;
        private String price;
        private String extraId;
        private String imgUrl;
        private String webUrl;
        private boolean limitTime;
        private String specialPrice;
        private String specialDiscount;
        private int commentCount;
        private boolean groupon;
        private float reward;
        private String goodCommentRate;
        private String couponDescription;
        private boolean detailPic;
        private String grouponInfo;
        private String grouponImageUrl;
        private String grouponTitle;
        private String grouponPrice;
        private float grouponOriginalPrice;
        private int grouponSaledCount;
        private int grouponCount;
        private String grouponDetailUrl;
        private String grouponId;
        private String grouponSrc;
        private String dish;
        private String orderDetail;
        private String source;
        private GasStationInfo gasStationInfo;
        public void setRating(float rating) {
            this.rating = rating;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setSubBrands(String subBrands) {
            this.subBrands = subBrands;
        }

        public CategoryType getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(CategoryType categoryType) {
            this.categoryType = categoryType;
        }

        public void setmCurrentPrice(String mCurrentPrice) {
            this.mCurrentPrice = mCurrentPrice;
        }

        public void setCharge(ChargeInfo charge) {
            this.charge = charge;
        }

        public void setmOpenTime(String mOpenTime) {
            this.mOpenTime = mOpenTime;
        }

        public void setBookingStatus(boolean bookingStatus) {
            this.bookingStatus = bookingStatus;
        }

        public void setCoupon(boolean coupon) {
            this.coupon = coupon;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setExtraId(String extraId) {
            this.extraId = extraId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public void setLimitTime(boolean limitTime) {
            this.limitTime = limitTime;
        }

        public void setSpecialPrice(boolean v) {
            this.specialPrice = String.valueOf(v);
        }

        public void setSpecialPrice(String specialPrice) {
            this.specialPrice = specialPrice;
        }

        public void setSpecialDiscount(String specialDiscount) {
            this.specialDiscount = specialDiscount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setGroupon(boolean groupon) {
            this.groupon = groupon;
        }

        public void setReward(float reward) {
            this.reward = reward;
        }

        public void setGoodCommentRate(String goodCommentRate) {
            this.goodCommentRate = goodCommentRate;
        }

        public void setCouponDescription(String couponDescription) {
            this.couponDescription = couponDescription;
        }

        public void setDetailPic(boolean detailPic) {
            this.detailPic = detailPic;
        }

        public void setGrouponInfo(String grouponInfo) {
            this.grouponInfo = grouponInfo;
        }

        public void setGrouponImageUrl(String grouponImageUrl) {
            this.grouponImageUrl = grouponImageUrl;
        }

        public void setGrouponTitle(String grouponTitle) {
            this.grouponTitle = grouponTitle;
        }

        public void setGrouponPrice(String grouponPrice) {
            this.grouponPrice = grouponPrice;
        }

        public void setGrouponPrice(float v) {
            this.grouponPrice = String.valueOf(v);
        }

        public void setGrouponOriginalPrice(float grouponOriginalPrice) {
            this.grouponOriginalPrice = grouponOriginalPrice;
        }

        public void setGrouponSaledCount(int grouponSaledCount) {
            this.grouponSaledCount = grouponSaledCount;
        }

        public void setGrouponCount(int grouponCount) {
            this.grouponCount = grouponCount;
        }

        public void setGrouponDetailUrl(String grouponDetailUrl) {
            this.grouponDetailUrl = grouponDetailUrl;
        }

        public void setGrouponId(String grouponId) {
            this.grouponId = grouponId;
        }

        public void setGrouponSrc(String grouponSrc) {
            this.grouponSrc = grouponSrc;
        }

        public void setDish(String dish) {
            this.dish = dish;
        }

        public void setOrderDetail(String orderDetail) {
            this.orderDetail = orderDetail;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setGasStationInfo(GasStationInfo gasStationInfo) {
            this.gasStationInfo = gasStationInfo;
        }
    }


    public static class ExtraInfoPark extends ExtraInfo {
        private int count;
        private int currentCount;
        private ParkStatus parkStatus;
        private int position;
        private List<String> parkPriceInfo;
        private List<Walk.TagInfo> tags;
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public ParkStatus getParkStatus() {
            return parkStatus;
        }

        public void setParkStatus(ParkStatus parkStatus) {
            this.parkStatus = parkStatus;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setParkPriceInfo(List<String> parkPriceInfo) {
            this.parkPriceInfo = parkPriceInfo;
        }

        public void setTags(List<Walk.TagInfo> tags) {
            this.tags = tags;
        }
    }


    public static class GasStationInfo {
        private String name;
        private List<OilInfo> oilInfoList;
        public void setName(String name) {
            this.name = name;
        }

        public void setOilInfoList(List<OilInfo> oilInfoList) {
            this.oilInfoList = oilInfoList;
        }
    }


    public static class GrouponInfo {
        private String title;
        private String detailUrl;
        private String discount;
        private String grouponPrice;
        private String imageUrl;
        private String price;
        private String saledCount;
        private String src;
        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setGrouponPrice(String grouponPrice) {
            this.grouponPrice = grouponPrice;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSaledCount(String saledCount) {
            this.saledCount = saledCount;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }


    public static class OilInfo {
        private String oilNo;
        private String oilName;
        private int oilType;
        private String priceCzb;
        private String priceDiscount;
        public void setOilNo(String oilNo) {
            this.oilNo = oilNo;
        }

        public void setOilName(String oilName) {
            this.oilName = oilName;
        }

        public void setOilType(int oilType) {
            this.oilType = oilType;
        }

        public void setPriceCzb(String priceCzb) {
            this.priceCzb = priceCzb;
        }

        public void setPriceDiscount(String priceDiscount) {
            this.priceDiscount = priceDiscount;
        }
    }


    public static class StructuredData {
        private List<StructuredPoi> subPois;
        private List<Geometry> lineString;
        private String compress_level;
        private String compress_sequence;
        public List<StructuredPoi> getSubPois() {
            return subPois;
        }

        public void setSubPois(List<StructuredPoi> subPois) {
            this.subPois = subPois;
        }

        public List<Geometry> getLineString() {
            return lineString;
        }

        public void setLineString(List<Geometry> lineString) {
            this.lineString = lineString;
        }

        public void setCompress_level(String compress_level) {
            this.compress_level = compress_level;
        }

        public void setCompress_sequence(String compress_sequence) {
            this.compress_sequence = compress_sequence;
        }
    }


    public static class StructuredPoi extends Poi {
        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        private String shortName;
        private boolean been;
        private String mainDoorInfo;
        private String clusterName;
        private String pass;
        private boolean visiable;
        private boolean mainDoor;
        private String strCategory;
        private boolean hasPark;
        private PoiSearchMessage.StructType clusterType;
        private String fullName;
        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public boolean isBeen() {
            return been;
        }

        public void setBeen(boolean been) {
            this.been = been;
        }

        public void setMainDoorInfo(String mainDoorInfo) {
            this.mainDoorInfo = mainDoorInfo;
        }

        public String getClusterName() {
            return clusterName;
        }

        public void setClusterName(String clusterName) {
            this.clusterName = clusterName;
        }

        public String getPass() {
            return pass;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public void setVisiable(boolean visiable) {
            this.visiable = visiable;
        }

        public boolean isMainDoor() {
            return mainDoor;
        }

        public void setMainDoor(boolean mainDoor) {
            this.mainDoor = mainDoor;
        }

        public void setStrCategory(String strCategory) {
            this.strCategory = strCategory;
        }

        public boolean isHasPark() {
            return hasPark;
        }

        public void setHasPark(boolean hasPark) {
            this.hasPark = hasPark;
        }

        public PoiSearchMessage.StructType getClusterType() {
            return clusterType;
        }

        public void setClusterType(PoiSearchMessage.StructType v) {
            this.clusterType = v;
        }

        public String getFullName() {
            return fullName;
        }
    }


    private PoiType type;
    private String dataId;
    private String desc;
    private String dis;
    private String category;
    private String poiTag;
    private StructuredData structuredData;
    private ExtraInfo extraInfo;
    private Address address;
    private List<AroundStopInfo> aroundStops;
    private String uid;
    private String cpid;
    private boolean isShowOutLine;
    private String poidescription;
    private String centerId;
    private boolean isNeedRoadCon;
    private List<Geometry> outLinePoints;
    private String mDisToCenter;
    private PoiDrawType poiDrawType;
    private List<Geometry> points;
    private boolean isOnLineSearch;
    private Bound mapBound;
    private String subCategory;
    private String phone;
    private String ownerId;
    private boolean mParentMainDoor;
    private String mPass;
    private String mSelectStructDataId;
    private boolean hasChildren;
    private int check;
    private CategoryDetailType categoryDetailType;
    private List<GrouponInfo> grouponInfoList;
    private BusinessOperationInfo businessOperationInfo;
    private boolean xYFirst;
    private String drawStrCategory;
    public PoiType getType() {
        return type;
    }

    public void setType(PoiType type) {
        this.type = type;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPoiTag(String poiTag) {
        this.poiTag = poiTag;
    }

    public StructuredData getStructuredData() {
        return structuredData;
    }

    public void setStructuredData(StructuredData structuredData) {
        this.structuredData = structuredData;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfoPark v) {
        this.extraInfo = v;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAroundStops(List<AroundStopInfo> aroundStops) {
        this.aroundStops = aroundStops;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setIsShowOutLine(boolean isShowOutLine) {
        this.isShowOutLine = isShowOutLine;
    }

    public void setPoidescription(String poidescription) {
        this.poidescription = poidescription;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setIsNeedRoadCon(boolean isNeedRoadCon) {
        this.isNeedRoadCon = isNeedRoadCon;
    }

    public void setOutLinePoints(List<Geometry> outLinePoints) {
        this.outLinePoints = outLinePoints;
    }

    public void setmDisToCenter(String mDisToCenter) {
        this.mDisToCenter = mDisToCenter;
    }

    public void setPoiDrawType(PoiDrawType poiDrawType) {
        this.poiDrawType = poiDrawType;
    }

    public List<Geometry> getPoints() {
        return points;
    }

    public void setPoints(List<Geometry> points) {
        this.points = points;
    }

    public void setIsOnLineSearch(boolean isOnLineSearch) {
        this.isOnLineSearch = isOnLineSearch;
    }

    public void setMapBound(Bound mapBound) {
        this.mapBound = mapBound;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setmParentMainDoor(boolean mParentMainDoor) {
        this.mParentMainDoor = mParentMainDoor;
    }

    public void setmPass(String mPass) {
        this.mPass = mPass;
    }

    public void setmSelectStructDataId(String mSelectStructDataId) {
        this.mSelectStructDataId = mSelectStructDataId;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setCategoryDetailType(CategoryDetailType categoryDetailType) {
        this.categoryDetailType = categoryDetailType;
    }

    public void setGrouponInfoList(List<GrouponInfo> grouponInfoList) {
        this.grouponInfoList = grouponInfoList;
    }

    public void setBusinessOperationInfo(BusinessOperationInfo businessOperationInfo) {
        this.businessOperationInfo = businessOperationInfo;
    }

    public void setXYFirst(boolean xYFirst) {
        this.xYFirst = xYFirst;
    }

    public void setDrawStrCategory(String drawStrCategory) {
        this.drawStrCategory = drawStrCategory;
    }
}
