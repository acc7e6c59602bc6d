/*
 * Protobuf enum lookup that resolves an enum number to a Category Type constant of ServiceResult
 * through its valueOf(int).
 */
package com.evrovan.map.protos;

import com.google.protobuf.Internal;

final class NearSearchWordMessage$ServiceResult$Category$Type$1
		implements Internal.EnumLiteMap<NearSearchWordMessage.ServiceResult.Category.Type> {
	@Override
	public NearSearchWordMessage.ServiceResult.Category.Type findValueByNumber(int number) {
		return NearSearchWordMessage.ServiceResult.Category.Type.valueOf(number);
	}
}
