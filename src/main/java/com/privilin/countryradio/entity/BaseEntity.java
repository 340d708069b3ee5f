package com.privilin.countryradio.entity;

/**
 * Entity 基类，不能被实例化，只能被子类继承
 * 
 * 
 */
public abstract class BaseEntity {


   
}
