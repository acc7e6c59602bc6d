package com.evrovan.map.mobile.datacollect.callback;

// SKELETON
public class NavLogCallBackListener {
}
