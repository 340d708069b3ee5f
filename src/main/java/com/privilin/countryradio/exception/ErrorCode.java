package com.privilin.countryradio.exception;

/**
 * 错误代码
 * 
 */
public interface ErrorCode {
	/**
	 * 成功
	 * CODE_SUCCESS
	 */
	static final String CODE_SUCCESS = "N000000";

	/**
	 * 失败
	 * CODE_ERROR
	 */
	static final String CODE_ERROR = "E000000";

	/**
	 * 解析错误
	 * JOSN_PARSER_ERROR
	 */
	static final String JOSN_PARSER_ERROR = "E0000998";

	/**
	 * 网络不可用
	 * NETWORK_NOT_AVAILABLE
	 */
	static final String NETWORK_NOT_AVAILABLE = "E0000999";

}
