/*
 * Binds the RecordSyncMessage file descriptor to its static holder fields once protobuf has built
 * it. The root descriptor is stored first. Each of the nine top-level message types is then
 * fetched by index and paired with a FieldAccessorTable that names its fields and gives its
 * message class and builder class. Protobuf reflection uses these tables to read and write fields
 * by descriptor, so both the index order and the name order must follow the schema.
 */
package com.evrovan.map.records.bean;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * Callback handed to protobuf while the descriptor is built; it keeps no state of its own and only
 * writes RecordSyncMessage statics.
 */
final class RecordSyncDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
 /**
  * Every lookup in the body depends on the assignment before it, so the order of the statements
  * matters as well as their values.
  */
 @Override
 public ExtensionRegistry assignDescriptors(
     Descriptors.FileDescriptor root) {
   // Stored before any lookup below, because those lookups go through
   // RecordSyncMessage.getDescriptor() rather than through the root parameter.
   RecordSyncMessage.descriptor = root;
   // getMessageTypes() lists top-level messages in schema declaration order, so index 0 must be
   // SyncUploadRequestBo; moving a message in the schema without renumbering these indices would
   // bind descriptors to the wrong classes.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadRequestBo_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(0);
   // The name array is positional: entry i names field i of the descriptor, and protobuf derives
   // accessor method names from it, so "SyncData" leads to getSyncData. The array must match the
   // descriptor's field count and the generated method names exactly.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadRequestBo_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadRequestBo_descriptor,
       new java.lang.String[] { "SyncData", "DelRecords", },
       RecordSyncMessage.SyncUploadRequestBo.class,
       RecordSyncMessage.SyncUploadRequestBo.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadResponseBo_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(1);
   // Has the same four names as the download response at index 2, but each message keeps its own
   // descriptor and table, so a schema change to one must be made here separately.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadResponseBo_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncUploadResponseBo_descriptor,
       new java.lang.String[] { "Ret", "Version", "SyncData", "CloudIds", },
       RecordSyncMessage.SyncUploadResponseBo.class,
       RecordSyncMessage.SyncUploadResponseBo.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncDownloadResponseBo_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(2);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncDownloadResponseBo_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncDownloadResponseBo_descriptor,
       new java.lang.String[] { "Ret", "Version", "SyncData", "CloudIds", },
       RecordSyncMessage.SyncDownloadResponseBo.class,
       RecordSyncMessage.SyncDownloadResponseBo.Builder.class);
   // Index 3; the indices run from 0 to 8 with no gaps across the nine messages.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncData_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(3);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncData_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_SyncData_descriptor,
       new java.lang.String[] { "HistorySubways", "HistoryCommons", "HistoryLines", "HistoryNavis", },
       RecordSyncMessage.SyncData.class,
       RecordSyncMessage.SyncData.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistorySubway_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(4);
   // The first 14 names, BannerFlag through Uid, are shared with HistoryNavi, HistoryCommon and
   // HistoryLine. The subway fields come next, and CloudId, Caption, Date and LogicId close every
   // one of these lists.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistorySubway_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistorySubway_descriptor,
       new java.lang.String[] { "BannerFlag", "Address", "Category", "City", "DataId", "Desc", "District", "PointX", "PointY", "Province", "Road", "SubCategory", "Type", "Uid", "SubwayCity", "SubwayId", "SubwayRank", "SubwayScore", "CloudId", "Caption", "Date", "LogicId", },
       RecordSyncMessage.HistorySubway.class,
       RecordSyncMessage.HistorySubway.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryNavi_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(5);
   // HistoryNavi and HistoryLine at index 8 carry identical 20-name lists: 14 shared names,
   // NaviType, SearchKeys and the four closing names.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryNavi_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryNavi_descriptor,
       new java.lang.String[] { "BannerFlag", "Address", "Category", "City", "DataId", "Desc", "District", "PointX", "PointY", "Province", "Road", "SubCategory", "Type", "Uid", "NaviType", "SearchKeys", "CloudId", "Caption", "Date", "LogicId", },
       RecordSyncMessage.HistoryNavi.class,
       RecordSyncMessage.HistoryNavi.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryCommon_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(6);
   // Longest list, with 35 names. ParentModel sits mid-list here but last in TipsModel, which is
   // fine because each list follows only its own message's field order.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryCommon_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryCommon_descriptor,
       new java.lang.String[] { "BannerFlag", "Address", "Category", "City", "DataId", "Desc", "District", "PointX", "PointY", "Province", "Road", "SubCategory", "Type", "Uid", "AggregatorName", "County", "DisplayName", "IsAggregator", "OffLineAdminCode", "OffLineId", "ParentDataId", "ParentName", "Rating", "Tag", "TipType", "ParentModel", "SearchType", "StartName", "StartID", "EndName", "EndID", "CloudId", "Caption", "Date", "LogicId", },
       RecordSyncMessage.HistoryCommon.class,
       RecordSyncMessage.HistoryCommon.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_TipsModel_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(7);
   // The names keep their mixed case as written, so TipModepointX yields accessors such as
   // getTipModepointX; the 32 entries must match the generated methods character for character.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_TipsModel_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_TipsModel_descriptor,
       new java.lang.String[] { "TipModetype", "TipModename", "TipModecity", "TipModedesc", "TipModedescAttrString", "TipModecounty", "TipModeuid", "TipModedataId", "TipModepointX", "TipModepointY", "TipModesourceType", "TipModenearest", "TipModeparentDataId", "TipModeparentName", "TipModecombine", "TipModedisplayName", "TipModesearchType", "TipModematchType", "TipModeoffLineId", "TipModeoffLineAdminCode", "TipModedistance", "TipModetag", "TipModerating", "TipModeisAggregator", "TipModeaggregatorName", "TipModeisOtherDoor", "TipModestartName", "TipModestartID", "TipModeendName", "TipModeendID", "TipModedate", "ParentModel", },
       RecordSyncMessage.TipsModel.class,
       RecordSyncMessage.TipsModel.Builder.class);
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryLine_descriptor =
     RecordSyncMessage.getDescriptor().getMessageTypes().get(8);
   // Index 8 is the last one; a tenth message added to the schema would need its own descriptor
   // and table assignment here.
   RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryLine_fieldAccessorTable = new
     GeneratedMessage.FieldAccessorTable(
       RecordSyncMessage.internal_static_com_evrovan_map_navicloud_push_HistoryLine_descriptor,
       new java.lang.String[] { "BannerFlag", "Address", "Category", "City", "DataId", "Desc", "District", "PointX", "PointY", "Province", "Road", "SubCategory", "Type", "Uid", "NaviType", "SearchKeys", "CloudId", "Caption", "Date", "LogicId", },
       RecordSyncMessage.HistoryLine.class,
       RecordSyncMessage.HistoryLine.Builder.class);
   // Returning null tells protobuf that no extension registry is needed, so the descriptor is not
   // re-parsed for custom options.
   return null;
 }
}
