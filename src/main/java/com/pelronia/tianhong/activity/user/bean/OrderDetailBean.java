/*
 * Declares an empty class that holds no data.
 */
package com.pelronia.tianhong.activity.user.bean;

public class OrderDetailBean {
}
