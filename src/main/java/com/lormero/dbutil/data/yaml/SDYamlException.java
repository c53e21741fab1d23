package com.lormero.dbutil.data.yaml;

import com.lormero.dbutil.B5mException;

/**
 * Yaml样本库内部异常。
 * 
 */
public class SDYamlException extends B5mException {
	private static final long serialVersionUID = -1122488330541008417L;
	/**
	 * 空构造。
	 */
	public SDYamlException() {
		super();
	}
	/**
	 * 构造。
	 * @param message 异常Message
	 * @param cause 内嵌异常。
	 */
	public SDYamlException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * 构造。
	 * @param message 异常Message
	 */
	public SDYamlException(String message) {
		super(message);
	}
	/**
	 * 构造
	 * @param cause 原有异常。
	 */
	public SDYamlException(Throwable cause) {
		super(cause);
	}
}
