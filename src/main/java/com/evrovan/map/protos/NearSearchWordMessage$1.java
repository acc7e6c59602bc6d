/*
 * Runs when the protobuf file descriptor is built. It stores the root descriptor, then fetches the
 * ServiceResult message type and its nested Category and HotWordExtraInfo types. For each one, it
 * builds a FieldAccessorTable from the field names and the message and builder classes. Returning
 * null hands back no extension registry.
 */
package com.evrovan.map.protos;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

final class NearSearchWordMessage$1 implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
	@Override
	public ExtensionRegistry assignDescriptors(
			Descriptors.FileDescriptor root) {
		NearSearchWordMessage.descriptor = root;
		// ServiceResult is the file's first message type; get(0) relies on the order of
		// declarations in the schema.
		NearSearchWordMessage.internal_static_protos_ServiceResult_descriptor = NearSearchWordMessage.getDescriptor().getMessageTypes().get(0);
		// Field names are listed in the message's field order, camel-cased, and must match the
		// generated accessors.
		NearSearchWordMessage.internal_static_protos_ServiceResult_fieldAccessorTable = new
		GeneratedMessage.FieldAccessorTable(
				NearSearchWordMessage.internal_static_protos_ServiceResult_descriptor,
				new String[] { "Ret", "Msg", "Version", "Update", "NearbyCategory", "HotCategory", "NearbyBigCategory", "InputBigCategory", "SpecialCategory", },
				NearSearchWordMessage.ServiceResult.class,
				NearSearchWordMessage.ServiceResult.Builder.class);
		// Category and HotWordExtraInfo are the first and second nested types of ServiceResult, so
		// they need its descriptor to be set above.
		NearSearchWordMessage.internal_static_protos_ServiceResult_Category_descriptor = NearSearchWordMessage.internal_static_protos_ServiceResult_descriptor.getNestedTypes().get(0);
		NearSearchWordMessage.internal_static_protos_ServiceResult_Category_fieldAccessorTable = new
		GeneratedMessage.FieldAccessorTable(
				NearSearchWordMessage.internal_static_protos_ServiceResult_Category_descriptor,
				new String[] { "Color", "Pic", "Name", "Type", "HotWordExtraInfo", "SubCategory", "Uid", "ActionName", "BgColor", },
				NearSearchWordMessage.ServiceResult.Category.class,
				NearSearchWordMessage.ServiceResult.Category.Builder.class);
		NearSearchWordMessage.internal_static_protos_ServiceResult_HotWordExtraInfo_descriptor = NearSearchWordMessage.internal_static_protos_ServiceResult_descriptor.getNestedTypes().get(1);
		NearSearchWordMessage.internal_static_protos_ServiceResult_HotWordExtraInfo_fieldAccessorTable = new
		GeneratedMessage.FieldAccessorTable(
				NearSearchWordMessage.internal_static_protos_ServiceResult_HotWordExtraInfo_descriptor,
				new String[] { "WebUrl", "LocalPageId", "UrlTxt", "InputTxt", "ExtraColor", },
				NearSearchWordMessage.ServiceResult.HotWordExtraInfo.class,
				NearSearchWordMessage.ServiceResult.HotWordExtraInfo.Builder.class);
		return null;
	}
}
