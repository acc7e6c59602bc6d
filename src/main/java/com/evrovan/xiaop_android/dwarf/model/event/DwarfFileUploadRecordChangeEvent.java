/*
 * Fieldless marker; only its type carries meaning.
 */
package com.evrovan.xiaop_android.dwarf.model.event;

public final class DwarfFileUploadRecordChangeEvent {
}
