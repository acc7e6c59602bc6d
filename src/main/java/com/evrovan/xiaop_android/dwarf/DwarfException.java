/*
 * Checked exception for dwarf transfer failures that forwards message and cause to Exception;
 * raised when a download reply code isn't 100.
 */
package com.evrovan.xiaop_android.dwarf;

/**
 * dwarf文件上传下载异常
 */
public class DwarfException extends Exception {

	private static final long serialVersionUID = 9204542629043545465L;

	public DwarfException() {
	}

	public DwarfException(String message) {
		super(message);
	}

	public DwarfException(Throwable cause) {
		super(cause);
	}

	public DwarfException(String message, Throwable cause) {
		super(message, cause);
	}
}
