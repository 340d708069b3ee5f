/*
 * Runs requestData and routes a ServiceException to processServiceException; other runtime
 * exceptions still propagate out of run.
 */
package com.privilin.countryradio.common;

import com.privilin.countryradio.exception.ServiceException;

/**
 * 可以使用这个runnable来Post请求网络线程
 * 免除网络线程处理时手动添加catch ServiceException的工作
 * 
 */
public abstract class SafeRunnable implements Runnable {

	@Override
	public void run() {
		try {
			requestData();
		} catch (ServiceException e) {
			processServiceException(e);
		}
	}

	/**
	 * 要执行的具体操作
	 * 
	 * @throws ServiceException
	 */
	public abstract void requestData() throws ServiceException;

	/**
	 * 异常处理
	 * 
	 * @param e
	 */
	public abstract void processServiceException(ServiceException e);

}
